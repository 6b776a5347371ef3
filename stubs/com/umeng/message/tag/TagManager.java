// Stand-in for Umeng U-Push (com.umeng.message.tag, not served): the device's push tags, kept in memory; each call
// answers its callback at once with the outcome.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, String result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public void addTags(TCallBack callBack, String... tags) {
        synchronized (this.tags) {
            this.tags.addAll(Arrays.asList(tags));
        }
        // Callbacks run at once on the calling thread, unlike real U-Push, which answers after a
        // server round trip.
        callBack.onMessage(true, "ok");
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        synchronized (this.tags) {
            this.tags.removeAll(Arrays.asList(tags));
        }
        callBack.onMessage(true, "ok");
    }

    public void getTags(TagListCallBack callBack) {
        List<String> list;
        synchronized (this.tags) {
            list = new ArrayList<>(this.tags);
        }
        callBack.onMessage(true, list);
    }
}
