/*
 * Renders the library's graphics helpers, animated GIF drawable, themed keyboard, auto-sliding
 * view pager, animations and list adapters in a Robolectric activity with native graphics. The
 * tests check pixels, sizes, timings and child views. Time is driven by idle, which advances the
 * paused main looper's clock, so frame changes, slides and animation ends are reached by exact
 * millisecond counts. show lays a view out at a fixed size before a test inspects it, and render
 * draws a laid-out view into a bitmap for pixel checks. gif builds a small animated GIF in memory
 * with javax.imageio.
 */
package com.dorvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvevia.graphics.DorveviaGraphics;
import com.dorvevia.graphics.drawable.DorveviaGifAnimationDrawable;
import com.dorvevia.inputmethodservice.Keyboard.DorveviaKeyboardView;
import com.dorvevia.utilities.Config;
import com.dorvevia.view.ViewPager.CirclePageIndicator;
import com.dorvevia.view.ViewPager.DorveviaViewPager;
import com.dorvevia.view.animation.DorveviaAnimation;
import com.dorvevia.view.animation.DorveviaAnimationResizeWidth;
import com.dorvevia.widget.Adapter.ExpandableListAdapter;
import com.dorvevia.widget.Adapter.ScrollAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/** The library's graphics, views and adapters (G4 to G9), called from an Activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Advances the main looper's clock by millis and runs every message due by then. This is how
     * scheduled frames, slides and animation steps are made to happen.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays the view out in the activity at the given size. */
    private <T extends View> T show(T view, int width, int height) {
        // Wrapping the view in a LinearLayout fixes its size through the layout params.
        LinearLayout root = new LinearLayout(activity);
        root.addView(view, new LinearLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // The short idle runs the layout pass, so width and height are set when this returns.
        idle(10);
        return view;
    }

    /**
     * Needs a view that show has already laid out, because a zero width or height would make
     * createBitmap fail.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void graphicsRoundsBitmapsGivesThemeColoursAndIcons() {
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Radius 8 clears the corners: pixel (0, 0) is fully transparent, while the centre stays
        // red.
        Bitmap rounded = DorveviaGraphics.getRoundedCornerBitmap(red, 8);
        assertEquals(30, rounded.getWidth());
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(Color.RED, rounded.getPixel(15, 10));

        // RoundImage reports the shorter side of the 30 by 20 bitmap, 20, as both intrinsic sizes.
        // It draws a circle with a transparent corner and a red centre.
        DorveviaGraphics.RoundImage round = new DorveviaGraphics().new RoundImage(red);
        assertEquals(20, round.getIntrinsicWidth());
        assertEquals(20, round.getIntrinsicHeight());
        Bitmap circle = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        round.setBounds(0, 0, 20, 20);
        round.draw(new Canvas(circle));
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(Color.RED, circle.getPixel(10, 10));

        // Default theme 2 gives the blue triple, with white as its reverse.
        assertEquals(Arrays.asList(5, 139, 232), DorveviaGraphics.getRGBIntegerList(activity));
        assertEquals(Arrays.asList(255, 255, 255), DorveviaGraphics.getRGBReverseIntegerList(activity));
        // Theme 12 is white and reverses to black, and an unknown number such as 99 also gives
        // white.
        Config.setThemeColor(activity, 12);
        assertEquals(Arrays.asList(255, 255, 255), DorveviaGraphics.getRGBIntegerList(activity));
        assertEquals(Arrays.asList(0, 0, 0), DorveviaGraphics.getRGBReverseIntegerList(activity));
        Config.setThemeColor(activity, 99);
        assertEquals(Arrays.asList(255, 255, 255), DorveviaGraphics.getRGBIntegerList(activity));
        // Colour names and channel letters are matched without regard to case.
        assertEquals(0, DorveviaGraphics.getRGBColor("Teal", "R"));
        assertEquals(150, DorveviaGraphics.getRGBColor("teal", "g"));

        assertNotNull(DorveviaGraphics.getImageDrawableByName(activity, "ic_launcher"));
        // An empty name yields null instead of a drawable.
        assertNull(DorveviaGraphics.getImageDrawableByName(activity, ""));
        // The app icon is a green 48 dp oval (ic_launcher.xml); Robolectric's package manager is told it.
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                activity.getDrawable(R.drawable.ic_launcher));
        // The icon's 48 dp width comes out as 48 pixels at Robolectric's default density, with the
        // oval's colour at the centre and a transparent corner.
        Bitmap icon = DorveviaGraphics.getPackageIcon(activity);
        assertEquals(48, icon.getWidth());
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), icon.getPixel(24, 24));
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
    }

    /** A 4x3 GIF of one colour a frame, each with its delay in hundredths of a second. */
    static byte[] gif(int[] colors, int[] delays) throws Exception {
        // Uses the first GIF writer that ImageIO offers and writes the frames as a sequence into
        // memory.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < colors.length; i++) {
                // setRGB maps each colour into the indexed palette, and the pure colours used here
                // are read back unchanged by the GIF test.
                BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_INDEXED);
                for (int x = 0; x < 4; x++) {
                    for (int y = 0; y < 3; y++) {
                        image.setRGB(x, y, colors[i]);
                    }
                }
                // Each frame starts from the writer's default metadata, and its
                // GraphicControlExtension delayTime is replaced with the frame's delay before
                // writing.
                IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                // GIF delays count hundredths of a second, so 10 becomes 100 ms in the drawable.
                control.setAttribute("delayTime", String.valueOf(delays[i]));
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, meta), null);
            }
            // Finishes the sequence, and the try block then closes the stream so that all bytes
            // reach out.
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }

    @Test
    public void gifDrawableDecodesFramesWithDelaysAndPlaysThem() throws Exception {
        // Red, green and blue frames, shown for 100, 200 and 300 ms.
        byte[] bytes = gif(new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF}, new int[] {10, 20, 30});
        // The true flag decodes in the constructor, so frames and sizes are ready at once.
        DorveviaGifAnimationDrawable gif = new DorveviaGifAnimationDrawable(new ByteArrayInputStream(bytes), true);
        assertTrue(gif.isDecoded());
        assertEquals(3, gif.getNumberOfFrames());
        assertEquals(Arrays.asList(100, 200, 300), Arrays.asList(gif.getDuration(0), gif.getDuration(1), gif.getDuration(2)));
        assertEquals(4, gif.get_IntrinsicWidth());
        assertEquals(3, gif.get_IntrinsicHeight());
        // Frame 1 is the green one, and (2, 1) lies inside its 4 by 3 area.
        assertEquals(Color.GREEN, ((BitmapDrawable) gif.getFrame(1)).getBitmap().getPixel(2, 1));
        assertTrue("no loop extension: played once", gif.isOneShot());

        // The ImageView becomes the drawable's callback, and frame changes are scheduled through
        // it on the main looper. Without a callback the frames would not advance.
        ImageView view = show(new ImageView(activity), 40, 30);
        view.setImageDrawable(gif);
        gif.start();
        assertTrue(gif.isRunning());
        assertSame(gif.getFrame(0), gif.getCurrent());
        // After frame 0's 100 ms the drawable shows frame 1, and 200 ms later it shows frame 2.
        idle(100);
        assertSame(gif.getFrame(1), gif.getCurrent());
        idle(200);
        assertSame(gif.getFrame(2), gif.getCurrent());

        // Without preDecode the loader thread decodes, and the main thread, which draws, adds the frames.
        DorveviaGifAnimationDrawable loading = new DorveviaGifAnimationDrawable(new ByteArrayInputStream(bytes));
        // The main looper is not idled during the sleep, so only one frame has been added so far.
        Thread.sleep(500);
        assertEquals(1, loading.getNumberOfFrames());
        LibraryDialogsTest.waitFor(loading::isDecoded);
        assertEquals(3, loading.getNumberOfFrames());
    }

    @Test
    public void keyboardViewTakesTheThemeColourAtEachDraw() {
        DorveviaKeyboardView keyboardView = new DorveviaKeyboardView(activity, null);
        // A numeric keyboard layout from the platform's own resources supplies the keys.
        int xml = activity.getResources().getIdentifier("password_kbd_numeric", "xml", "android");
        keyboardView.setKeyboard(new Keyboard(activity, xml));
        show(keyboardView, 300, 200);
        assertFalse(keyboardView.getKeyboard().getKeys().isEmpty());
        render(keyboardView);
        // Drawing sets the background to the theme colour at alpha 200. After theme 0 is stored,
        // the next draw picks up the new colour without a new keyboard.
        assertEquals(Color.argb(200, 5, 139, 232), ((ColorDrawable) keyboardView.getBackground()).getColor());
        Config.setThemeColor(activity, 0);
        render(keyboardView);
        assertEquals(Color.argb(200, 221, 82, 56), ((ColorDrawable) keyboardView.getBackground()).getColor());
    }

    @Test
    public void viewPagerSlidesItsPagesWithIndicatorAndZoomOut() {
        // Three asset URLs, so the pager has three pages.
        List<String> urls = Arrays.asList("file:///android_asset/a.png", "file:///android_asset/b.png",
                "file:///android_asset/c.png");
        LinearLayout holder = new LinearLayout(activity);
        // Returns a layout with the ViewPager as child 0 and its CirclePageIndicator as child 1.
        ViewGroup pagerLayout = (ViewGroup) new DorveviaViewPager().dorveviaViewPager(activity, urls, 100, holder);
        holder.addView(pagerLayout);
        show(holder, 300, 200);
        ViewPager pager = (ViewPager) pagerLayout.getChildAt(0);
        CirclePageIndicator indicator = (CirclePageIndicator) pagerLayout.getChildAt(1);
        assertEquals(3, pager.getAdapter().getCount());

        // Zoom-out: the page in view is whole, its neighbour shrunk to 0.85 and half faded.
        View current = pager.getChildAt(0);
        View next = pager.getChildAt(1);
        assertEquals(1f, current.getScaleX(), 0.001f);
        assertEquals(0.85f, next.getScaleX(), 0.001f);
        assertEquals(0.5f, next.getAlpha(), 0.001f);

        assertEquals(0, pager.getCurrentItem());
        assertFilledCircle(indicator, 0);
        // The pager slides on its own every 5000 ms of looper time: page 0, then 1, then 2, then
        // back to 0.
        idle(5000);
        assertEquals(1, pager.getCurrentItem());
        assertFilledCircle(indicator, 1);
        idle(5000);
        assertEquals(2, pager.getCurrentItem());
        idle(5000);
        assertEquals("back to the first page after the last", 0, pager.getCurrentItem());
        assertFilledCircle(indicator, 0);

        // Off the window (its screen closed) the pager stops sliding; back on, it slides again.
        ViewGroup root = (ViewGroup) holder.getParent();
        root.removeView(holder);
        // Two full intervals pass with no move, and one interval after re-adding brings page 1.
        idle(10000);
        assertEquals(0, pager.getCurrentItem());
        root.addView(holder);
        idle(5000);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Radius 5, circles 15 apart, centred: only the current page's circle is filled white. */
    private static void assertFilledCircle(CirclePageIndicator indicator, int page) {
        Bitmap bitmap = render(indicator);
        // The three centres span 2 × 15 = 30 pixels. The width less 2 minus that span is halved
        // and offset by 1, so at a width of 300 the centres fall at 135, 150 and 165.
        float first = 1 + (indicator.getWidth() - 2 - 30) / 2f;
        int cy = indicator.getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            int pixel = bitmap.getPixel(Math.round(first + i * 15), cy);
            // The filled circle's centre is exactly white and the other centres are fully
            // transparent, so only one circle counts as filled.
            assertEquals("circle " + i, i == page ? Color.WHITE : 0, pixel);
        }
    }

    @Test
    public void animationsLoadTheirResourcesAndResizeWidthGrowsTheView() {
        // Each helper starts an animation loaded from resources on the view, and the checks read
        // its class and duration through getAnimation.
        ImageView image = show(new ImageView(activity), 100, 50);
        DorveviaAnimation.clockwise(image, activity);
        assertAnimation(image, RotateAnimation.class, 300);
        DorveviaAnimation.zoom(image, activity);
        assertAnimation(image, ScaleAnimation.class, 500);
        DorveviaAnimation.fade(image, activity);
        assertAnimation(image, AlphaAnimation.class, 1000);
        DorveviaAnimation.blink(image, activity);
        assertAnimation(image, AlphaAnimation.class, 500);
        // Blink repeats without end.
        assertEquals(Animation.INFINITE, image.getAnimation().getRepeatCount());
        DorveviaAnimation.move(image, activity);
        assertAnimation(image, TranslateAnimation.class, 800);
        DorveviaAnimation.slide(image, activity);
        assertAnimation(image, ScaleAnimation.class, 500);
        // Clearing the last animation leaves only the resize running on the view.
        image.clearAnimation();

        // Grows the view's width from its laid-out 100 to 300.
        DorveviaAnimationResizeWidth resize = new DorveviaAnimationResizeWidth(image, 300);
        resize.setDuration(400);
        image.startAnimation(resize);
        // 600 ms passes the 400 ms duration, so the final width reaches the layout params and,
        // after the layout that follows, the measured width.
        idle(600);
        assertEquals(300, image.getLayoutParams().width);
        assertEquals(300, image.getWidth());
    }

    private static void assertAnimation(View view, Class<?> type, long duration) {
        assertTrue(type.isInstance(view.getAnimation()));
        assertEquals(duration, view.getAnimation().getDuration());
    }

    @Test
    public void expandableListShowsGroupsChildrenAndArrows() {
        HashMap<String, List<String>> children = new HashMap<>();
        children.put("Sales", Arrays.asList("Today", "Month"));
        // Two groups with the same icon name, and Notes has no entry in the children map.
        ExpandableListAdapter adapter = new ExpandableListAdapter(activity, Arrays.asList("ic_launcher", "ic_launcher"),
                Arrays.asList("Sales", "Notes"), children);
        ExpandableListView list = show(new ExpandableListView(activity), 300, 400);
        list.setAdapter(adapter);
        idle(10);
        // While collapsed, the list shows only the two group rows.
        assertEquals(2, list.getChildCount());
        assertArrow(list.getChildAt(0), R.drawable.ic_expand_more_white_24dp);
        // Sales has children and shows the expand arrow, while Notes has none and shows the none
        // drawable.
        assertArrow(list.getChildAt(1), R.drawable.expended_list_none);
        assertEquals(Color.WHITE, ((TextView) list.getChildAt(0).findViewById(R.id.lblListHeader)).getCurrentTextColor());

        list.expandGroup(0);
        idle(10);
        // Expanding Sales inserts Today and Month under it, so Month becomes row 2 and Notes moves
        // to row 3.
        assertEquals(4, list.getChildCount());
        assertArrow(list.getChildAt(0), R.drawable.ic_expand_less_white_24dp);
        assertEquals("Month", ((TextView) list.getChildAt(2).findViewById(R.id.lblListItem)).getText().toString());
    }

    private static void assertArrow(View group, int drawable) {
        ImageView arrow = group.findViewById(R.id.expendedListIcon);
        // The shadow records which resource the drawable was created from, so the arrow is
        // identified by id rather than by pixels.
        assertEquals(drawable, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void endlessListAsksForMorePagesWhenScrolledToItsEnd() throws Exception {
        // Static paging state: page 1 of 5 rows is loaded, and 12 rows exist in all.
        Config.mPaging = 1;
        Config.mPageSize = 5;
        Config.responseDataSize = 12;
        ArrayAdapter<String> rows = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        for (int i = 0; i < 5; i++) {
            rows.add("Row " + i);
        }
        List<Integer> requested = new ArrayList<>();
        ListView list = show(new ListView(activity), 300, 150);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // True when the list has reached its last row and more rows remain. The helper has
                // then advanced Config.mPaging, which is recorded as the requested page, as the
                // expected 2 and 3 show.
                if (ScrollAdapter.FetchDataAndListeningScrollViewLastIndex(activity, first, visible, total)) {
                    requested.add(Config.mPaging);
                    // The next page arrives later, as from a server; then the fetch has ended.
                    view.post(() -> {
                        // Fills up to page times page size, capped at 12, so page 2 brings the
                        // rows to 10 and page 3 to 12.
                        for (int i = rows.getCount(); i < Math.min(Config.mPaging * Config.mPageSize, 12); i++) {
                            rows.add("Row " + i);
                        }
                        // Marks the fetch as over, so a later scroll to the end of the list can
                        // ask again.
                        Config.SCROLLVIEW_FETCH_DATA_RUN.set(false);
                    });
                }
            }
        });
        // Wraps rows and counts an extra loading row while rows remain to fetch, as the final
        // check shows.
        ScrollAdapter adapter = new ScrollAdapter(activity, activity, rows);
        list.setAdapter(adapter);
        // Each step scrolls to the adapter's last row until all 12 rows are in, up to 100 steps.
        // The sleep and idle let the posted page arrive and the scroll callbacks run.
        for (int step = 0; step < 100 && adapter.getCount() != 12; step++) {
            list.setSelection(adapter.getCount() - 1);
            Thread.sleep(20);
            idle(10);
        }
        // Trace: 5 rows ask for page 2, 10 rows ask for page 3, and at 12 rows nothing more is
        // requested.
        assertEquals(Arrays.asList(2, 3), requested);
        assertEquals(12, rows.getCount());
        assertEquals("no loading row once all rows are in", 12, adapter.getCount());
    }
}
