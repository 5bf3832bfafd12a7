package cc.garsavan.chuanyin.activity;

import android.view.View;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;

class NewMainActivity$5 implements View.OnClickListener {
    final NewMainActivity this$0;
    
    NewMainActivity$5(final NewMainActivity this$0) {
        this.this$0 = this$0;
    }
    
    /**
     * Each tap advances the intro overlay through main_index2, 3 and 4. The fourth tap hides it
     * and calls setFirst. times stays at 3 after that.
     */
    public void onClick(final View view) {
        if (this.this$0.times == 0) {
            this.this$0.first_into_index.setImageResource(R.drawable.main_index2);
            ++this.this$0.times;
            return;
        }
        if (this.this$0.times == 1) {
            this.this$0.first_into_index.setImageResource(R.drawable.main_index3);
            ++this.this$0.times;
            return;
        }
        if (this.this$0.times == 2) {
            this.this$0.first_into_index.setImageResource(R.drawable.main_index4);
            ++this.this$0.times;
            return;
        }
        if (this.this$0.times == 3) {
            this.this$0.first_into_index.setVisibility(View.GONE);
            MyApplication.getInstance().setFirst();
        }
    }
}
