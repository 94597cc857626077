/*
 * Checks the book shelf screen of a parent bound to a robot, reaching it through the main screen's
 * option_5 tab and asserting on the grid's tile names and on the book count in the title. When the
 * add tile is shown it sits at grid position 0, so books start at position 1. add opens that
 * tile's popup and picks one way to add a book. A tag picker filters the grid: tap aims touch
 * events at a tag by its index, and underline reads the colour that marks a tag. Results from the
 * scanner, camera and maker screens are handed back with receiveResult, as the system would do on
 * return.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.bind.QRInvitationActivity;
import com.lannezo.robot.phone.ui.cartoonbook.BoundParent;
import com.lannezo.robot.phone.ui.cartoonbook.NewCartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    @Test
    public void aBookScannedByIsbnJoinsTheShelfAndADeletedOneLeavesIt() throws Exception {
        BoundParent.signIn("13800021001");
        Reply<Response<BookDetailResult>> book = new Reply<>();
        // Book 106's ISBN is fetched from the backend first, so the faked barcode scan below names
        // a book the catalogue knows.
        CartoonManager.getInstance().getBookDetail(106, book);
        String barcode = book.await().ok.get(0).result.isbn;
        Activity shelf = shelf("书架( 3 )");
        // The add tile "添加绘本" is listed in the names but left out of the title count: four names,
        // count 3.
        assertEquals(Arrays.asList("添加绘本", "小熊的雨伞", "月亮去哪儿了", "刷牙小勇士"), names(shelf));
        // a catalogue book is one the robot reads: no 待支持 band, and a tap opens its detail
        View umbrella = ((RecyclerView) shelf.findViewById(R.id.rv_cartoon_grid)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, umbrella.findViewById(R.id.un_support_book).getVisibility());
        tile(shelf, 1).performClick();
        Intent opened = Screens.nextStarted(3000);
        assertEquals(NewCartoonDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives the book id in param_int_1; position 1 is the umbrella book,
        // id 101.
        assertEquals(101, opened.getIntExtra("param_int_1", -1));

        add(shelf, R.id.photo);
        Intent scan = Screens.nextStarted(1000);
        assertEquals(QRInvitationActivity.class.getName(), scan.getComponent().getClassName());
        // QRInvitationActivity serves as the barcode scanner, and its result carries the text
        // under qr_result. A known ISBN opens that book's detail screen.
        shadowOf(shelf).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qr_result", barcode));
        Intent detail = Screens.nextStarted(3000);
        assertEquals(NewCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(106, detail.getIntExtra("param_int_1", -1));
        // Tapping tag 0 selects the all-books view again. The count is checked after this tap, and
        // it has risen to 4.
        tap(shelf, 0);
        shows(shelf, "书架( 4 )");
        assertEquals(Arrays.asList("添加绘本", "小熊的雨伞", "月亮去哪儿了", "刷牙小勇士", "生气的小火车"), names(shelf));

        // Position 2 is "月亮去哪儿了". Its long press opens a dialog whose delet button removes the
        // book from the grid.
        tile(shelf, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delet).performClick();
        Screens.run(500);
        assertEquals(Arrays.asList("添加绘本", "小熊的雨伞", "刷牙小勇士", "生气的小火车"), names(shelf));
        tap(shelf, 0);
        shows(shelf, "书架( 3 )");
    }

    @Test
    public void aMainTagShowsItsBooksAndTheHomeMadeTagTheFamilysOwn() throws Exception {
        BoundParent.signIn("13800021002");
        ETCBAction own = new ETCBAction();
        own.name = "我家的小狗";
        own.tags = "亲情友情";
        Reply<Response<?>> made = new Reply<>();
        // The raw Reply cast lets the Response<?> reply be passed to addUserDIYCartoon. await
        // waits for the backend's answer, so the shelf opened below already counts this book: 3
        // catalogue books + 1 = 4.
        CartoonManager.getInstance().addUserDIYCartoon(own, (Reply) made);
        made.await();
        Activity shelf = shelf("书架( 4 )");

        tap(shelf, 1);
        Screens.run(500);
        // Tag 1 shows four books and no add tile, and the family's own book is among them.
        assertEquals(Arrays.asList("小熊的雨伞", "月亮去哪儿了", "刷牙小勇士", "我家的小狗"), names(shelf));
        // the tapped tag alone is underlined
        assertNotEquals(underline(shelf, 0), underline(shelf, 1));
        // Index 4 is the home-made tag, which shows the add tile followed only by the family's own
        // book.
        tap(shelf, 4);
        Screens.run(500);
        assertEquals(Arrays.asList("添加绘本", "我家的小狗"), names(shelf));
        tile(shelf, 1).performClick();
        assertEquals(NewCartoonDetailActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());

        add(shelf, R.id.diy);
        Intent maker = Screens.nextStarted(1000);
        assertEquals(DIYCartoonActivity.class.getName(), maker.getComponent().getClassName());
        assertEquals("-1", maker.getStringExtra("param_string_1"));
        // the book made there is on the shelf when the maker comes back
        own.name = "我家的小猫";
        made = new Reply<>();
        CartoonManager.getInstance().addUserDIYCartoon(own, (Reply) made);
        made.await();
        // A null result intent with RESULT_OK is enough for the shelf to show the second book.
        shadowOf(shelf).receiveResult(maker, Activity.RESULT_OK, null);
        Screens.run(500);
        assertEquals(Arrays.asList("添加绘本", "我家的小狗", "我家的小猫"), names(shelf));
    }

    @Test
    public void aScanThatIsNoIsbnAndACoverNotKnownSayWhatToDoNext() throws Exception {
        BoundParent.signIn("13800021003");
        Activity shelf = shelf("书架( 3 )");
        add(shelf, R.id.photo);
        // A scan result that is not an ISBN, here a URL, gets the "条形码识别异常" toast.
        shadowOf(shelf).receiveResult(Screens.nextStarted(1000), Activity.RESULT_OK, new Intent().putExtra("qr_result", "http://example"));
        Screens.run(100);
        assertTrue(ShadowToast.showedToast("条形码识别异常"));

        add(shelf, R.id.scan);
        Intent camera = Screens.nextStarted(1000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera hands back a blank 96x128 bitmap under "data". The test then polls for up to
        // 3000 ms until the latest dialog is an AlertDialog with the not-known message.
        shadowOf(shelf).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                Bitmap.createBitmap(96, 128, Bitmap.Config.ARGB_8888)));
        BoundParent.until(new BoundParent.Shown() {
            public boolean now() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && "抱歉,还不认识这个封面。".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
            }
        }, 3000);
        AlertDialog sorry = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button of that dialog opens the barcode scanner.
        sorry.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(QRInvitationActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
    }

    /** The shelf from the app's start, by the mine tab's button, with the number of books it shows. */
    private static Activity shelf(String title) {
        Activity main = BoundParent.main();
        main.findViewById(R.id.option_5).performClick();
        main.findViewById(R.id.btn_book_shelf).performClick();
        // BoundParent.open launches the intent started within 3000 ms; shows then waits up to
        // another 3000 ms for the expected title.
        Activity shelf = BoundParent.open(Screens.nextStarted(3000));
        shows(shelf, title);
        return shelf;
    }

    private static void shows(Activity shelf, String title) {
        BoundParent.until(BoundParent.shows(shelf, R.id.tv_titlebar_title, title), 3000);
    }

    /** The add tile's menu, and one of its ways to add a book. */
    private static void add(Activity shelf, int way) {
        // Position 0 is the add tile, and its click shows a popup window. way is a view id in that
        // popup's content, such as photo, scan or diy.
        tile(shelf, 0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
    }

    private static View tile(Activity shelf, int position) {
        RecyclerView grid = (RecyclerView) shelf.findViewById(R.id.rv_cartoon_grid);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_img_item);
    }

    private static List<String> names(Activity shelf) {
        RecyclerView grid = (RecyclerView) shelf.findViewById(R.id.rv_cartoon_grid);
        List<String> names = new ArrayList<>();
        // Only children currently laid out in the grid are read, in screen order; a child without
        // tv_name_item is skipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.tv_name_item);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The colour of the underline of the tag picker's item at that index. */
    private static int underline(Activity shelf, int index) {
        // The picker's first child is the row holding one view per tag. Each tag's underline
        // background is a GradientDrawable, and the default colour of its colour state list is
        // returned.
        ViewGroup tags = (ViewGroup) ((ViewGroup) shelf.findViewById(R.id.maintag_picker)).getChildAt(0);
        View line = tags.getChildAt(index).findViewById(R.id.iv_book_tags);
        return ((GradientDrawable) line.getBackground()).getColor().getDefaultColor();
    }

    /** A tap on the tag picker over its item at that index. */
    private static void tap(Activity shelf, int index) {
        View picker = shelf.findViewById(R.id.maintag_picker);
        // Every tag is taken to be as wide as the first. For width 100 and index 4, x = 400 + 50 =
        // 450, the middle of the fifth tag, 10 pixels down.
        int width = ((ViewGroup) ((ViewGroup) picker).getChildAt(0)).getChildAt(0).getWidth();
        float x = width * index + width / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap. It reaches the picker
        // through dispatchTouchEvent, so the picker's own touch handling decides which tag was
        // hit.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
