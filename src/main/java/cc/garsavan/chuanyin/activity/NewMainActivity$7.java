package cc.garsavan.chuanyin.activity;

import android.content.Intent;

import cc.garsavan.chuanyin.port.UpdateOnclickListener;

class NewMainActivity$7 implements UpdateOnclickListener {
    final NewMainActivity this$0;
    
    NewMainActivity$7(final NewMainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onSubmit() {
        // Dismisses the dialog only if it is showing, but always clears the field. It then opens
        // login and finishes this activity.
        if (this.this$0.conflictDialog != null && this.this$0.conflictDialog.isShowing()) {
            this.this$0.conflictDialog.dismiss();
        }
        this.this$0.conflictDialog = null;
        this.this$0.startActivity(new Intent(this.this$0, LoginActivity.class));
        this.this$0.finish();
    }
}
