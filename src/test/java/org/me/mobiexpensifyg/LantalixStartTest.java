/*
 * One Robolectric cold-start check: AppTests.start sets up the launcher activity and drains the
 * main looper, and then the sliding menu, its five-tab pager and the JS app's log entry for the
 * inbox tab must exist; LantalixTestRunner has cleared the app's singletons before it.
 */
package org.me.mobiexpensifyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;

import yapl.android.managers.ViewManager;
import yapl.android.misc.YaplLogManager;

@RunWith(LantalixTestRunner.class)
public class LantalixStartTest
{
    @Test
    public void startRunsMainWhichOpensTheSlidingMenuWithItsFiveTabs()
    {
        AppTests.start();

        assertNotNull(ViewManager.getInstance().getSlidingMenuViewController());
        ViewPager tabs = ViewManager.getInstance().getTabRootFragment().getView().findViewById(R.id.container);
        assertEquals(5, tabs.getAdapter().getCount());
        // The first tab reported its creation to the JS app, which gave it its page.
        assertTrue(YaplLogManager.getLogsAsJSONString().contains("pushPageForSlidingMenu for tab: inbox"));
    }
}
