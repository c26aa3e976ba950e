/*
 * onCreateView builds a FrameLayout container. Only when no child is tagged FRAGMENT_PLACE yet
 * does it create the report screen, hand it the component, HTML tag, parent page and height, and
 * register itself as print helper. Later calls reach the child through the tag: getZCView and
 * reloadComponent forward to it, giving null or doing nothing while it is absent. The child
 * reports back through onIntialLoadingFinished.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCReport;

/**
 * A report shown inside a page: it holds, tagged "FRAGMENT_PLACE", the screen of the report's
 * type (the calendar, the grid or the list), which fetches and shows the report, and counts as
 * loaded once that screen has loaded.
 */
public class ViewInitialFragment extends InlineFragment implements InlineFragment.InlineComponentPrintHelper {

    private FrameLayout fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code, so the id set next is what replace() targets.
        fragmentView = new FrameLayout(getActivity());
        fragmentView.setId(R.id.view_initial_fragment_place);
        // A positive fragmentHeightTofill fixes the height; zero or below wraps the content.
        fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fragmentHeightTofill > 0 ? fragmentHeightTofill : ViewGroup.LayoutParams.WRAP_CONTENT));
        // The child manager restores a tagged fragment after the activity is recreated, so this
        // check keeps a second report screen from being added over it.
        if (dummyZCComponent != null && getChildFragmentManager().findFragmentByTag("FRAGMENT_PLACE") == null) {
            InlineViewFragment viewFragment;
            // Calendar and grid components get their own screens; every other type falls to the
            // list.
            if (ZCComponentType.CALENDAR.equals(dummyZCComponent.getType())) {
                viewFragment = new CalendarInitialFragment();
            } else if (ZCComponentType.GRID.equals(dummyZCComponent.getType())) {
                viewFragment = new TableViewFragment();
            } else {
                viewFragment = new ListReportFragment();
            }
            viewFragment.setInlineViewDetails(dummyZCComponent, zcHtmlTag, getParentPageFragment(), fragmentHeightTofill);
            viewFragment.setPrintHelper(this);
            // commitAllowingStateLoss lets the transaction run even after the state is saved, but
            // the change is then lost if that saved state is restored.
            getChildFragmentManager().beginTransaction().replace(R.id.view_initial_fragment_place, viewFragment, "FRAGMENT_PLACE").commitAllowingStateLoss();
        }
        return fragmentView;
    }

    private InlineFragment getViewFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("FRAGMENT_PLACE");
        // Any other kind of fragment under the tag counts as absent.
        return fragment instanceof InlineFragment ? (InlineFragment) fragment : null;
    }

    @Override
    public ZCReport getZCView() {
        InlineFragment viewFragment = getViewFragment();
        return viewFragment == null ? null : viewFragment.getZCView();
    }

    @Override
    public void onInlineViewAdded(InlineFragment inlineFragment) {
    }

    @Override
    public void onIntialLoadingFinished() {
        // Marks this fragment loaded once the child screen has finished its first load.
        setInitialLoadingFinished(true);
    }

    @Override
    void reloadComponent() {
        InlineFragment viewFragment = getViewFragment();
        if (viewFragment != null) {
            viewFragment.reloadComponent();
        }
    }

    @Override
    View getFragmentView() {
        return fragmentView;
    }
}
