/*
 * Base fragment that records its lifecycle stage as an int code and carries two print-related
 * flags that callers set and read. Subclasses must supply reloadComponent and getFragmentView.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class ZCFragment extends Fragment {
    private boolean finishAfterPrint = false;
    private boolean refreshAfterPrint = false;
    /**
     * 2200 before onCreate; then 2201 after create, 2203 after start, 2204 after resume and 2202
     * after stop. Pausing does not change it.
     */
    private int fragmentState = 2200;

    public void setFinishAfterPrint(boolean finishAfterPrint) {
        this.finishAfterPrint = finishAfterPrint;
    }

    public boolean getFinishAfterPrint() {
        return this.finishAfterPrint;
    }

    public void setRefreshAfterPrint(boolean refreshAfterPrint) {
        this.refreshAfterPrint = refreshAfterPrint;
    }

    public boolean getRefreshAfterPrint() {
        return this.refreshAfterPrint;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fragmentState = 2201;
    }

    public void onStop() {
        super.onStop();
        this.fragmentState = 2202;
    }

    public void onResume() {
        super.onResume();
        this.fragmentState = 2204;
    }

    public void onStart() {
        super.onStart();
        this.fragmentState = 2203;
    }

    /**
     * True only between onStart and onStop, so a fragment that is paused but not yet stopped still
     * counts as in the foreground.
     */
    public boolean isFragmentInForeground() {
        return this.fragmentState == 2203 || this.fragmentState == 2204;
    }

    abstract void reloadComponent();

    abstract View getFragmentView();

    public interface TitleBarHelper {
        void setTitle(String title);
    }
}
