package com.brinonor.douyinyin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives MainActivity as its user does, for the tests and for ParseLauncher. */
final class Screen {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Types the share text, taps parse and waits for a reply to re-enable the button. */
    void parse(String shareText) throws InterruptedException {
        ((EditText) view(R.id.et_link)).setText(shareText);
        Button parse = view(R.id.btn_parse);
        parse.performClick();
        await(parse::isEnabled);
    }

    /** Runs the main looper until done holds, ten seconds at most. */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The result row as laid out now, or null when the list is empty. */
    ResultAdapter.ViewHolder row() {
        RecyclerView list = view(R.id.rv_result);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount() == 0 ? null
                : (ResultAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(0));
    }

    /** Every request queued to DownloadManager so far, in order. */
    List<DownloadManager.Request> downloads() {
        ShadowDownloadManager manager = shadowOf(activity.getSystemService(DownloadManager.class));
        List<DownloadManager.Request> requests = new ArrayList<>();
        for (long id = 0; id < manager.getRequestCount(); id++) {
            requests.add(manager.getRequest(id));
        }
        return requests;
    }
}
