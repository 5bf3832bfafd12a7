package cc.garsavan.chuanyin.activity;

import cc.garsavan.chuanyin.entity.NearbyContent;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Anonymous subclass keeps List<NearbyContent> as a runtime type for Gson, which erasure would
 * otherwise drop.
 */
class NewMainActivity$6 extends TypeToken<List<NearbyContent>> {
    final NewMainActivity this$0;
    
    NewMainActivity$6(final NewMainActivity this$0) {
        super();
        this.this$0 = this$0;
    }
}
