// Stand-in for Matisse (com.zhihu.android:matisse), not served. from(activity).choose(...)...forResult(code) opens
// the system's content picker (ACTION_GET_CONTENT in a chooser); obtainPathResult turns the returned Uris into file
// paths (content Uris are copied into the cache dir), keeping at most maxSelectable items that pass the filters.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** A result may carry the chosen paths directly under this key, as Matisse's own screen returns them. */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    // The last request's settings, read back when its result arrives (the library keeps them the same way).
    static Context sContext;
    static int sMaxSelectable = 1;
    static List<Filter> sFilters = Collections.emptyList();

    private final WeakReference<Activity> mActivity;

    private Matisse(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        // mediaTypeExclusive is ignored here; in Matisse, true keeps images and videos from being
        // chosen together.
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) return paths;
        List<Uri> uris = new ArrayList<>();
        ArrayList<String> given = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        ClipData clip = data.getClipData();
        if (given != null) {
            for (String p : given) uris.add(Uri.fromFile(new File(p)));
        } else if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // Items past sMaxSelectable are silently dropped here, while Matisse's own screen
            // stops the user from selecting more.
            if (uri == null || paths.size() >= sMaxSelectable) continue;
            Item item = toItem(uri);
            if (item != null && accept(item)) paths.add(item.uri.getPath());
        }
        return paths;
    }

    private static Item toItem(Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return new Item(Uri.fromFile(file), URLConnection.guessContentTypeFromName(file.getName()), file.length());
        }
        if (sContext == null) return null;
        ContentResolver resolver = sContext.getContentResolver();
        String type = resolver.getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File dir = new File(sContext.getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, "pick_" + System.nanoTime() + (ext == null ? "" : "." + ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
        if (type == null) type = URLConnection.guessContentTypeFromName(file.getName());
        return new Item(Uri.fromFile(file), type, file.length());
    }

    private static boolean accept(Item item) {
        for (Filter filter : sFilters) {
            IncapableCause cause = filter.filter(sContext, item);
            if (cause != null) {
                // A DIALOG cause is also shown as a toast here, where Matisse shows a dialog, and
                // a rejected item is dropped from the result instead of being kept from selection.
                if (cause.form != IncapableCause.NONE && sContext != null) {
                    Toast.makeText(sContext, cause.message, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }
}
