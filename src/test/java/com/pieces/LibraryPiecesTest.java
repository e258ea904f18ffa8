/*
 * Calls bundled library pieces through their public members: Glide data wrappers, argument checks,
 * a field-numbered parcel wrapper, permission state values, the snackbar manager with its swipe
 * helper, an expanded-state helper, an app-bar observer for a refresh layout, insets and canvas
 * helpers, and an activity tracker. Each test builds what it needs on the Robolectric application
 * context held in the context field. Snackbar tests reset the manager singleton and drive time
 * with ShadowLooper, so timeouts are checked at exact millisecond boundaries. Shown records the
 * dismiss event a snackbar receives, with -1 meaning it was never dismissed.
 */
package com.pieces;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import annotation.Retained;
import app.bytes.ByteArrayWrapper;
import app.bytes.ByteBufferWrapper;
import app.functional.IndexedCombinedStore;
import checks.Checks;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.Resource;
import com.facebook.stetho.inspector.elements.android.ActivityTracker;
import com.facebook.stetho.inspector.elements.android.AndroidDocumentProviderFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.main.wd.AppTestBase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import expandable.ExpandableView;
import expandable.ExpandedStateHelper;
import graphics.CanvasCompat;
import graphics.insets.ViewInsets;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import layout.AppBarHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import parcel.ParcelWrapper;
import permission.PermissionState;
import ui.snackbar.SnackbarManager;
import ui.snackbar.SwipeDismissHelper;

/** The library pieces other than the TLS platform, called as their public members offer. */
public class LibraryPiecesTest extends AppTestBase {
    @Test
    public void glideGetsARewoundBufferAndAByteResource() throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {1, 2, 3});
        // Reading one byte moves the position to 1, so a rewind becomes visible.
        buffer.get();
        DataRewinder.Factory<ByteBuffer> factory = new ByteBufferWrapper.ByteBufferWrapperFactory();
        assertEquals(ByteBuffer.class, factory.getDataClass());
        // rewindAndGet must return the buffer at position 0 with all three bytes remaining.
        ByteBuffer rewound = factory.build(buffer).rewindAndGet();
        assertEquals(0, rewound.position());
        assertEquals(3, rewound.remaining());
        Resource<byte[]> resource = new ByteArrayWrapper(new byte[5]);
        // The size is the array length; a null array is refused with NullPointerException.
        assertEquals(5, resource.getSize());
        assertEquals(byte[].class, resource.getResourceClass());
        assertThrows(NullPointerException.class, () -> new ByteArrayWrapper(null));
    }

    @Test
    public void checksCompareAndRefuseBadArguments() {
        assertTrue(Checks.equal(null, null));
        assertFalse(Checks.equal(null, "a"));
        // Extreme values are used because comparing by subtraction would overflow here; the
        // results must still be -1 and 1.
        assertEquals(-1, Checks.compareLong(Long.MIN_VALUE, Long.MAX_VALUE));
        assertEquals(1, Checks.compareInt(Integer.MAX_VALUE, Integer.MIN_VALUE));
        Exception e = assertThrows(IllegalArgumentException.class, () -> Checks.requirePositive(0, "bufferSize"));
        // The message names the argument, the rule and the rejected value.
        assertEquals("bufferSize > 0 required but it was 0", e.getMessage());
        assertThrows(NullPointerException.class, () -> Checks.requireNonNull(null, "source is null"));
        // RxJava's fused queues are also disposables.
        assertTrue(Disposable.class.isAssignableFrom(IndexedCombinedStore.class));
    }

    @Test
    public void everyFieldTypeComesBackThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        ParcelWrapper out = new ParcelWrapper(parcel);
        // Each value is written under the field id set just before it; closeField ends the last
        // field.
        out.setOutputField(1);
        out.writeInt(42);
        out.setOutputField(2);
        out.writeBoolean(true);
        out.setOutputField(3);
        out.writeString("你好");
        out.setOutputField(4);
        out.writeByteArray(new byte[] {7, 8});
        out.setOutputField(5);
        out.writeByteArray(null);
        out.setOutputField(6);
        out.writeCharSequence("译文");
        out.setOutputField(7);
        out.writeParcelable(new Point(3, 4));
        out.closeField();

        // Rewinding to 0 lets a new wrapper read what was written.
        parcel.setDataPosition(0);
        ParcelWrapper in = new ParcelWrapper(parcel);
        assertTrue(in.readField(1));
        assertEquals(42, in.readInt());
        assertTrue(in.readField(2));
        assertTrue(in.readBoolean());
        // Field 3, the string, is never read: asking for field 4 moves past it.
        assertTrue(in.readField(4));
        assertArrayEquals(new byte[] {7, 8}, in.readByteArray());
        assertTrue(in.readField(5));
        // A null array written under field 5 comes back as null, not as an empty array.
        assertNull(in.readByteArray());
        assertTrue(in.readField(6));
        assertEquals("译文", in.readCharSequence().toString());
        assertTrue(in.readField(7));
        assertEquals(new Point(3, 4), in.readParcelable());
        // There is no field 9, so the search returns false.
        assertFalse(in.readField(9));
        parcel.recycle();

        // Field ids are compared as numbers: field 12 comes after field 2.
        Parcel numbered = Parcel.obtain();
        ParcelWrapper writer = new ParcelWrapper(numbered);
        writer.setOutputField(2);
        writer.writeInt(2);
        writer.setOutputField(12);
        writer.writeInt(12);
        writer.closeField();
        numbered.setDataPosition(0);
        ParcelWrapper reader = new ParcelWrapper(numbered);
        // Reading starts at field 2 and must pass it to reach 12, whose value is 12.
        assertTrue(reader.readField(12));
        assertEquals(12, reader.readInt());
        numbered.recycle();
    }

    @Retained
    @Test
    public void permissionStatesDifferInAnyField() throws Exception {
        PermissionState camera = new PermissionState("android.permission.CAMERA", true, false);
        // Equality uses all three fields: changing only the rationale flag makes the states
        // unequal.
        assertEquals(camera, new PermissionState("android.permission.CAMERA", true, false));
        assertNotEquals(camera, new PermissionState("android.permission.CAMERA", true, true));
        assertEquals("Permission{name='android.permission.CAMERA', granted=true, shouldShowRequestPermissionRationale=false}", camera.toString());
        // isAnnotationPresent only sees annotations kept at runtime, so this shows Retained has
        // runtime retention.
        assertTrue(getClass().getMethod("permissionStatesDifferInAnyField").isAnnotationPresent(Retained.class));
    }

    /**
     * Instance field, set before each test method runs; the inner Fab class and every view built
     * below use it.
     */
    final Context context = RuntimeEnvironment.getApplication();

    static final class Shown implements SnackbarManager.Callback {
        int dismissedWith = -1;

        @Override
        public void dismiss(int event) {
            dismissedWith = event;
        }
    }

    /**
     * Makes the record the manager's current snackbar and schedules its timeout, as showing one
     * would. The callback is held only through a WeakReference, so each test keeps its Shown in a
     * local variable to keep it from being collected.
     */
    static void show(SnackbarManager manager, int duration, Shown callback) {
        SnackbarManager.SnackbarRecord record = new SnackbarManager.SnackbarRecord();
        record.duration = duration;
        record.callbackRef = new WeakReference<>(callback);
        manager.current = record;
        manager.scheduleTimeoutLocked(record);
    }

    @Test
    public void aSnackbarIsDismissedWhenItsDurationRunsOut() {
        SnackbarManager.instance = null;
        SnackbarManager manager = SnackbarManager.getInstance();
        // Each pair is a duration and the wait after which the timeout must fire. A positive
        // duration is taken as milliseconds, -1 waits 1500 ms, and 0 as well as other values such
        // as -3 wait 2750 ms.
        int[][] durationAndWait = {{700, 700}, {-1, 1500}, {0, 2750}, {-3, 2750}};
        for (int[] c : durationAndWait) {
            Shown shown = new Shown();
            show(manager, c[0], shown);
            // One millisecond short of the wait nothing happens, and the last millisecond delivers
            // dismiss event 2. For 700, idling 699 ms leaves -1 and one more gives 2.
            ShadowLooper.idleMainLooper(c[1] - 1, MILLISECONDS);
            assertEquals(-1, shown.dismissedWith);
            ShadowLooper.idleMainLooper(1, MILLISECONDS);
            assertEquals(2, shown.dismissedWith);
        }
        Shown indefinite = new Shown();
        // Duration -2 never times out, even after an hour.
        show(manager, -2, indefinite);
        ShadowLooper.idleMainLooper(3_600_000, MILLISECONDS);
        assertEquals(-1, indefinite.dismissedWith);
    }

    @Test
    public void holdingTheSnackbarPausesItsTimeoutUntilRelease() {
        SnackbarManager.instance = null;
        SnackbarManager manager = SnackbarManager.getInstance();
        CoordinatorLayout parent = new CoordinatorLayout(context);
        Snackbar.SnackbarLayout bar = new Snackbar.SnackbarLayout(context);
        parent.addView(bar);
        // Laying the bar out at 300 by 60 gives touches a box to land in or miss.
        bar.layout(0, 0, 300, 60);
        SwipeDismissHelper helper = new SwipeDismissHelper(new SwipeDismissBehavior<View>());
        // Only the snackbar layout can be swiped away, not its parent.
        assertTrue(helper.canSwipeDismiss(bar));
        assertFalse(helper.canSwipeDismiss(parent));
        Shown shown = new Shown();
        helper.listener = shown;
        show(manager, 1000, shown);
        // A press at x 400 is outside the 300-wide bar, so the timeout keeps running.
        helper.handleTouch(parent, bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 30, 0));
        assertFalse(manager.current.paused);
        // A press inside the bar pauses the timeout: five seconds pass without dismissal.
        helper.handleTouch(parent, bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 30, 0));
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        assertEquals(-1, shown.dismissedWith);
        // Releasing restarts the full 1000 ms timeout, so nothing happens at 999 ms and event 2
        // arrives at 1000 ms.
        helper.handleTouch(parent, bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 30, 0));
        ShadowLooper.idleMainLooper(999, MILLISECONDS);
        assertEquals(-1, shown.dismissedWith);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(2, shown.dismissedWith);
    }

    /**
     * A minimal expandable view, declared inner so it can pass the test's context to View.
     */
    class Fab extends View implements ExpandableView {
        Fab() {
            super(context);
        }

        @Override
        public boolean isExpandable() {
            return true;
        }
    }

    @Test
    public void anExpandedStateIsRestoredAndToldToDependentViews() {
        CoordinatorLayout parent = new CoordinatorLayout(context);
        Fab fab = new Fab();
        parent.addView(fab);
        List<View> told = new ArrayList<>();
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(-1, -1);
        // The second child's behavior depends only on the fab and records every dependency it is
        // told changed.
        lp.setBehavior(new CoordinatorLayout.Behavior<View>() {
            @Override
            public boolean layoutDependsOn(CoordinatorLayout p, View child, View dependency) {
                return dependency == fab;
            }

            @Override
            public boolean onDependentViewChanged(CoordinatorLayout p, View child, View dependency) {
                return told.add(dependency);
            }
        });
        parent.addView(new View(context), lp);

        ExpandedStateHelper restored = new ExpandedStateHelper(fab);
        // Restoring a state saved from a fresh helper leaves it collapsed, and no dependent view
        // is told.
        restored.onRestoreInstanceState(new ExpandedStateHelper(fab).onSaveInstanceState());
        assertFalse(restored.isExpanded());
        assertTrue(told.isEmpty());
        ExpandedStateHelper expanded = new ExpandedStateHelper(fab);
        // The expanded flag and a hint of 7 are set so the saved state carries both.
        expanded.expanded = true;
        expanded.setExpandedComponentIdHint(7);
        restored.onRestoreInstanceState(expanded.onSaveInstanceState());
        assertTrue(restored.isExpanded());
        assertEquals(7, restored.getExpandedComponentIdHint());
        // Restoring the expanded state tells the fab's dependents once, passing the fab.
        assertEquals(Arrays.asList(fab), told);
    }

    @Test
    public void appBarOffsetsTellWhetherRefreshAndLoadMoreMayRun() {
        List<String> updates = new ArrayList<>();
        // The same setup runs under a plain FrameLayout and under a CoordinatorLayout.
        for (ViewGroup parent : new ViewGroup[] {new FrameLayout(context), new CoordinatorLayout(context)}) {
            AppBarLayout bar = new AppBarLayout(context);
            bar.addView(new View(context), new LinearLayout.LayoutParams(-1, 200));
            parent.addView(bar);
            // A fixed width of 300 with unbounded height lets the bar take its 200-pixel child's
            // height before offsets change.
            bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The anonymous subclass exposes the nested-scroll flag for the check below.
            var refresh = new SmartRefreshLayout(context) {
                boolean nestedScroll() {
                    return mEnableNestedScroll;
                }
            };
            AppBarHelper.observeAppBarOffset(parent, () -> refresh, (enableRefresh, enableLoadMore) -> updates.add(enableRefresh + "/" + enableLoadMore));
            // Nested scrolling stays on under the FrameLayout and is turned off under the
            // CoordinatorLayout.
            assertEquals(!(parent instanceof CoordinatorLayout), refresh.nestedScroll());
            // Collapsing and then expanding the bar moves its offset both ways.
            bar.setExpanded(false);
            bar.setExpanded(true);
        }
        // Over both parents exactly two updates arrive: collapsed gives refresh off with load-more
        // on, and expanded gives the reverse.
        assertEquals(Arrays.asList("false/true", "true/false"), updates);
    }

    @Test
    public void insetsAndCanvasLayersKeepTheirValues() {
        // All-zero insets return the shared NONE instance instead of a new one.
        assertSame(ViewInsets.NONE, ViewInsets.of(0, 0, 0, 0));
        assertEquals(Insets.of(1, 2, 3, 4), ViewInsets.of(1, 2, 3, 4).toInsets());
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        int before = canvas.getSaveCount();
        // Like Canvas.saveLayerAlpha, the helper returns the save count from before the layer and
        // raises the count by one.
        assertEquals(before, CanvasCompat.saveLayerAlphaCompat(canvas, 0, 0, 10, 10, 128));
        assertEquals(before + 1, canvas.getSaveCount());
    }

    @Test
    public void theTrackerKeepsTheLiveActivitiesAndTellsItsListeners() {
        ActivityTracker tracker = ActivityTracker.get();
        List<String> told = new ArrayList<>();
        ActivityTracker.Listener listener = new ActivityTracker.Listener() {
            @Override
            public void onActivityAdded(Activity activity) {
                told.add("added");
            }

            @Override
            public void onActivityRemoved(Activity activity) {
                told.add("removed");
            }
        };
        // The listener goes straight into the tracker's list so that it sees the activity created
        // below.
        tracker.mListeners.add(listener);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(tracker.beginTrackingIfPossible(app));
        // A second start on the same application is refused.
        assertFalse(tracker.beginTrackingIfPossible(app));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // Creating an activity adds it to mActivities and tells the listener. Destroying it
        // removes it and tells the listener again, in that order.
        assertEquals(Arrays.asList(controller.get()), tracker.mActivities);
        controller.destroy();
        assertTrue(tracker.mActivities.isEmpty());
        assertEquals(Arrays.asList("added", "removed"), told);
        // Removing the listener stops it from collecting events from later activities.
        tracker.mListeners.remove(listener);

        new AndroidDocumentProviderFactory(app);
        // Building the factory needs a non-null application.
        assertThrows(NullPointerException.class, () -> new AndroidDocumentProviderFactory(null));
    }
}
