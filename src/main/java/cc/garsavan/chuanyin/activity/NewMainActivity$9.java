package cc.garsavan.chuanyin.activity;

import cc.garsavan.chuanyin.entity.NearbyContent;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures List<NearbyContent> at runtime so Gson can build the typed list.
 */
class NewMainActivity$9 extends TypeToken<List<NearbyContent>> {
    final NewMainActivity this$0;
    
    NewMainActivity$9(final NewMainActivity this$0) {
        super();
        this.this$0 = this$0;
    }
}
