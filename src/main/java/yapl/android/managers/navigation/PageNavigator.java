package yapl.android.managers.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.pubsub.NavigationChanged;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.navigation.views.BaseViewController;

/**
 * Class used internally by NavigationManager to do the actual pushing/popping/replacing of pages.
 */
class PageNavigator
{
    /**
     * Mirrors the fragments added to R.id.content: every push adds one fragment, every pop removes
     * the matching one. The top of the stack is the visible page.
     */
    private Stack<BaseViewController> pageStack;
    private FragmentManager fragmentManager;


    PageNavigator(FragmentManager fragmentManager)
    {
        this.pageStack = new Stack<BaseViewController>();
        this.fragmentManager = fragmentManager;
    }

    int getPagesCount()
    {
        return pageStack.size();
    }

    /**
     * Searches from the top down, so the modal closest to the top wins; -1 means no page is modal.
     */
    int getMostRecentModalIndex()
    {
        for (int i = pageStack.size() - 1; i >= 0; i--)
        {
            if (pageStack.get(i).isModal())
            {
                return i;
            }
        }
        return -1;
    }

    BaseViewController getPageAtIndex(int index)
    {
        if (index < 0 || index >= getPagesCount())
            return null;
        return pageStack.get(index);
    }

    /**
     * Searches from the top down without regard to case, so the topmost page with that name is
     * found.
     */
    private BaseViewController getPageWithName(String name)
    {
        for (int i = pageStack.size() - 1; i >= 0; i--)
        {
            if (pageStack.get(i).getName().equalsIgnoreCase(name))
            {
                return pageStack.get(i);
            }
        }
        return null;
    }

    Fragment getActivePage()
    {
        if (pageStack.isEmpty()) return null;
        return pageStack.peek();
    }

    private BaseViewController getActiveViewController()
    {
        if (getActivePage() == null || !(getActivePage() instanceof BaseViewController))
        {
            return null;
        }
        return (BaseViewController)getActivePage();
    }

    /**
     * Remove all the pages in the stack, and runs a transaction deleting the cached references.
     */
    void popAllPages()
    {
        // All removals go into one transaction. No page gets onEnter afterwards because the stack
        // ends empty.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (!pageStack.isEmpty())
        {
            BaseViewController viewController = pageStack.pop();
            // NavigationChanged with 1 is published for every page that leaves the stack.
            PubSub.publish(new NavigationChanged(1, viewController.getName()));
            viewController.onExit();
            transaction.remove(viewController);
        }
        // commitNowAllowingStateLoss runs the transaction at once and does not throw when the
        // activity state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Removes all the screens contained in the List&lt;&gt; passed in.
     *
     * @param toBeRemoved The screens to remove. Must not be null
     * @return True upon success, false if the list was empty
     */
    private boolean removePages(List<BaseViewController> toBeRemoved)
    {
        // Callers have already popped these pages from pageStack; this only detaches their
        // fragments.
        if (toBeRemoved.isEmpty()) return false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (BaseViewController page : toBeRemoved)
        {
            PubSub.publish(new NavigationChanged(1, page.getName()));
            page.onExit();
            transaction.remove(page);
        }

        // Clears the caller's list, so it cannot be reused afterwards.
        toBeRemoved.clear();
        transaction.commitNowAllowingStateLoss();

        if (!pageStack.isEmpty())
        {
            // onEnter reaches the new top page only once, after all removals are committed.
            pageStack.peek().onEnter();
        }

        return true;
    }

    /**
     * Pops pages from the back of the stack until the page with `name` is found.
     * Unless `animated` is true, the named page is the top of the stack once
     * this method returns.
     *
     * @param name The name to search for.
     * @param animated Whether the named page itself is removed as well.
     * @return True upon success
     */
    boolean popToPage(String name, boolean animated)
    {
        // Checked up front so that an unknown name does not empty the whole stack in the loop
        // below.
        if (getPageWithName(name) == null)
        {
            Yapl.logAlert("Unable to popToPage with name " + name + ", not in the Stack!");
            return false;
        }

        List<BaseViewController> toBeRemoved = new ArrayList<>(pageStack.size());

        for (;;)
        {
            if (pageStack.isEmpty()) break;

            if (pageStack.peek().isEqualToPage(name))
            {
                if (animated)
                {
                    toBeRemoved.add(pageStack.pop());
                }
                break;
            }
            toBeRemoved.add(pageStack.pop());
        }

        // Returns false when nothing was removed, e.g. the named page was already on top and
        // animated was false.
        return removePages(toBeRemoved);
    }

    /**
     * Pops pages from back of the stack until the page indexed in the stack with as `pageWithIndex` is found.
     * This method ensures that [pageWithIndex] is the top of the stack once
     * this method returns.
     *
     * @param pageWithIndex The index to search for.
     * @return True upon success
     */
    boolean popToPageWithIndex(int pageWithIndex)
    {
        if (pageWithIndex < 0 || pageWithIndex > getPagesCount())
        {
            Yapl.logAlert("Unable to popToPage with index " + pageWithIndex);
            return false;
        }

        List<BaseViewController> toBeRemoved = new ArrayList<>(pageStack.size());

        // Example: with 4 pages and index 1, pages at 3 and 2 are popped. An index at or above the
        // top removes nothing and returns false.
        for (int i = pageStack.size() - 1; i > pageWithIndex; i--)
        {
            toBeRemoved.add(pageStack.pop());
        }

        return removePages(toBeRemoved);
    }

    /**
     * Pop an individual page off the stack, then remove its fragment in a transaction.
     * The page below it, if any, is notified that it has been entered.
     *
     * @param animated If we should do any animating for the last page
     * @return False if the stack was empty, true otherwise
     */
    boolean popLastPage(boolean animated)
    {
        if (pageStack.isEmpty())
            return false;

        BaseViewController viewController = pageStack.pop();
        // Published before the fragment is removed, while the popped page is still attached.
        PubSub.publish(new NavigationChanged(1, viewController.getName()));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animated)
        {
            if (viewController.isModal())
            {
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            }
            else
            {
                transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_out_left);
            }
        }
        // onExit runs before the removal is queued and committed.
        viewController.onExit();
        transaction.remove(viewController);
        transaction.commitNowAllowingStateLoss();

        if (!pageStack.isEmpty())
        {
            pageStack.peek().onEnter();
        }

        return true;
    }

    void pushPageReplacing(BaseViewController viewController, boolean animated)
    {
        pushPage(viewController, animated, true);
    }

    /**
     * Adds the new page (fragment) to the stack and to the content container, animating it if requested.
     * The previously active page is then notified that it was exited and the new page that it was entered.
     *
     * @param viewController The page (fragment) to push to the screen
     * @param animated If the push should be animated
     */
    void pushPage(BaseViewController viewController, boolean animated)
    {
        pushPage(viewController, animated, false);
    }


    private void pushPage(BaseViewController viewController, boolean animated, final boolean isReplacing)
    {
        PubSub.publish(new NavigationChanged(0, viewController.getName()));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animated)
        {
            // A replacement always slides sideways, even when the page is modal; only a fresh
            // modal push uses the fade or slide-up animation.
            if (viewController.isModal() && !isReplacing)
            {
                if (viewController.shouldFadeIn())
                {
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                }
                else
                {
                    transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                }
            }
            else
            {
                transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
            }
        }

        // Taken before the stack changes, so this is the page being covered or, when replacing,
        // the page being replaced.
        final BaseViewController currentPage = getActiveViewController();

        BaseViewController replacedPage = null;
        if (isReplacing)
        {
            replacedPage = pageStack.pop();
        }

        pageStack.add(viewController);

        // The fragment is tagged with its unique id; pages below stay in the container and are
        // only covered, not removed.
        transaction.add(R.id.content, viewController, String.valueOf(viewController.getUniqueId()));
        if (isReplacing)
        {
            // The replaced page gets onExit here synchronously, which is why the deferred block
            // below skips it when isReplacing is true.
            replacedPage.onExit();
            transaction.remove(replacedPage);
        }
        transaction.commitNowAllowingStateLoss();


        final BaseViewController finalPage = viewController;
        // Lifecycle callbacks run after the commit, posted to the UI thread: the covered page's
        // onExit first, then the new page's onEnter.
        YAPLUtils.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (!isReplacing && currentPage != null)
                {
                    currentPage.onExit();
                }
                finalPage.onEnter();
            }
        });
    }
}
