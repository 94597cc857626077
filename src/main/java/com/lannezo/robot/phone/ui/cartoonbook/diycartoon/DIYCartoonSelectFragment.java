/*
 * Collects a homemade picture book's title, author, description, tags and optional ISBN on a form,
 * and checks them before handing an ETCBAction to the image step. initViews wires the host
 * DIYCartoonActivity's right button to submitCartoon and builds the tag chips. When the activity
 * passes an ISBN, it starts queryBookByIsbn, and a barcode scan returning through
 * handleActivityResult starts the same lookup. The lookup asks whether the book is already
 * supported and, if not, fetches details that prefill the form. submitCartoon gathers the fields
 * through collectAction into the one action object shared with the lookup callbacks, runs local
 * checks, then asks the server about the name before showing DIYCartoonImageFragment.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.isbn.IsbnLookupHelper;
import com.lannezo.robot.phone.ui.startingline.StartingLineWebViewActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DIYCartoonSelectFragment extends ActivityResultFragment {


    @Bind(R.id.iv_cartoon_cover)
    ImageView cartoonCover;
    @Bind(R.id.rl_tags)
    TagsContainerLayout tagsView;
    @Bind(R.id.edit_title)
    EditText cartoonTitle;
    @Bind(R.id.edit_author)
    EditText cartoonAuthor;
    @Bind(R.id.edit_desc)
    EditText cartoonDesc;


    /**
     * Labels of the five tag chips; their order sets the view ids assigned in addTagViews,
     * counting up from R.id.tv_tag_begin.
     */
    String[] tagNames = {"性格培养", "艺术启蒙", "生活习惯", "科普百科", "社会交往"};
    /**
     * Tag texts currently chosen, in click order; collectAction joins them in this order into
     * action.tags.
     */
    List<String> selectedTags = new ArrayList<>();

    /**
     * Created once in initViews and reused for every submit. The lookup callback writes
     * doubanCover into it, and collectAction overwrites only the other fields, so a cover fetched
     * earlier is carried into the submitted action.
     */
    ETCBAction action;
    /**
     * Set from the activity parameter or a scan, reset to an empty string when a scanned code is
     * rejected, and copied into the action by collectAction.
     */
    String isbn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_diycartoon_select, container, false);
        // Binding has to happen before initViews, which reads cartoonCover and tagsView.
        ButterKnife.bind(this, view);
        initViews();

        return view;
    }

    // Toggles the clicked tag in the selection and updates its look
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tagView = (TextView) v;
            // isSelected records whether the tag was selected before the click. A tag just added
            // (isSelected false) gets the green background and white text; a removed one gets gray
            // with the name color. For example, the first click on a tag adds it and turns it
            // green, and a second click removes it and turns it gray.
            boolean isSelected = false;
            if (selectedTags.contains(tagView.getText().toString())) {
                selectedTags.remove(tagView.getText().toString());
                isSelected = true;
            } else {
                selectedTags.add(tagView.getText().toString());
                isSelected = false;
            }
            ((LinearLayout) tagView.getParent()).setBackgroundResource(!isSelected ? R.drawable.tags_green_corner_bg : R.drawable.tags_gray_corner_bg);
            tagView.setTextColor(tagView.getResources().getColor(!isSelected ? R.color.white : R.color.bookshelf_name_color));
        }
    };

    private void initViews() {
        // Shows a bundled demo cover with rounded corners (radius 15, margin 0) until a fetched
        // cover replaces it.
        AppFacade.getImageLoader(getActivity()).load(R.drawable.demo_cartoon).bitmapTransform(new Transformation[]{new RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 15, 0)}).placeholder(R.drawable.bg_cartoon_real_demo).into(cartoonCover);

        // The cast requires the host to be a DIYCartoonActivity; its right title button becomes
        // the submit action.
        final DIYCartoonActivity activity = (DIYCartoonActivity) getActivity();
        activity.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCartoon();
            }
        });

        // Lays the chips out in two lines with 15 horizontal and 20 vertical spacing.
        tagsView.setContainerLines(2);
        tagsView.setmHorizontalSpacing(15);
        tagsView.setmVerticalSpacing(20);
        // Has to exist before any ISBN lookup, because the lookup callback writes doubanCover into
        // it.
        action = new ETCBAction();
        addTagViews();

        // Any first string parameter other than "-1" or "-2" is taken as an ISBN and looked up at
        // once. Either of those two values skips the lookup.
        if (!TextUtils.equals(AndroidUtil.getStringParam1(getActivity()), "-1") && !TextUtils.equals(AndroidUtil.getStringParam1(getActivity()), "-2")) {
            isbn = AndroidUtil.getStringParam1(getActivity());
            queryBookByIsbn();
        }
        StatisticsManager.getInstance().onEvent(getActivity(), "diyInfoEdit");

        // The activity hands this callback its content view. The callback sets the title, hides
        // the share button and loads the guide page in a WebView that keeps every link inside
        // itself, because shouldOverrideUrlLoading returns false.
        activity.contentCallback = new DIYCartoonActivity.ContentCallback() {
            @Override
            public void setupWebView(View contentView) {
                TextView title = (TextView) contentView.findViewById(R.id.title_web);
                title.setText("绘本DIY攻略");
                contentView.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);
                WebView webView = (WebView) contentView.findViewById(R.id.web_view);
                StartingLineWebViewActivity.configureSettings(webView.getSettings());
                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        return false;
                    }

                });
                webView.loadUrl("http://docs.example/web/FindBook/views/bookMakeStrategy.html");
            }
        };
    }

    /**
     * Inflates one chip per tag name without a parent and gives each TextView its own id,
     * R.id.tv_tag_begin + i, so the third tag gets tv_tag_begin + 2. All clicks go to
     * tagClickListener, and the chips start unselected in the gray name color.
     */
    private void addTagViews() {
        for (int i = 0; i < tagNames.length; i++) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tag_text, null, false);
            TextView tv = (TextView) layout.findViewById(R.id.tv_book_tag);
            tv.setTextColor(getResources().getColor(R.color.bookshelf_name_color));
            tv.setText(tagNames[i]);
            tv.setId(R.id.tv_tag_begin + i);
            tv.setOnClickListener(tagClickListener);
            tagsView.addView(layout);
        }
    }

    /**
     * Uses the current isbn field, so callers set it first. It shows the progress dialog, and each
     * callback branch below hides it again.
     */
    public void queryBookByIsbn() {
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        AppFacade.getBusinessCenter().queryBookByIsbn(isbn, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String action, Object obj) {
                final Response<IsbnBookResult> result = (Response<IsbnBookResult>) obj;
                // A successful reply with no booklist means the book is not supported, so the
                // second lookup fills in the form. A non-success reply is reported as a failure;
                // a successful reply with books takes the else branch and offers to open the book.
                if (!result.isSuccess()) {
                    ToastUtil.show("检验信息失败,请稍后重试");
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    return;
                }
                if (result.isSuccess() && (result.result == null || result.result.booklist == null || result.result.booklist.isEmpty())) {

                    AppFacade.getBusinessCenter().fetchDoubanBook(isbn, new AppFacade.SimpleTaskListener() {
                        @Override
                        public void taskOk(String action, Object obj) {
                            DoubanBookResult result = (DoubanBookResult) obj;
                            Logger.debug("DIYCartoonActivity", result + "  taskOk");
                            // Only the first listed author fills the author field, and that field
                            // is left untouched when the list is null or empty.
                            cartoonTitle.setText("" + result.getTitle());
                            if (result.getAuthor() != null && !result.getAuthor().isEmpty()) {
                                cartoonAuthor.setText("" + result.getAuthor().get(0));
                            }
                            // The fetched cover URL is stored on the shared action so it is
                            // submitted with the form. The same URL also replaces the demo cover
                            // on screen.
                            DIYCartoonSelectFragment.this.action.doubanCover = result.getCover();
                            AppFacade.getImageLoader(getActivity()).load(result.getCover()).bitmapTransform(new Transformation[]{new RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 15, 0)}).placeholder(R.drawable.bg_cartoon_real_demo).into(cartoonCover);

                            // An empty summary leaves any description already typed in place.
                            if (!TextUtils.isEmpty(result.getSummary()))
                                cartoonDesc.setText(result.getSummary());
                            ToastUtil.show("请对照实体绘本进行信息核对，可以手动修改哦");
                            FragmentFactory.getRegistry().hideAlertDialogSafe();

                        }

                        @Override
                        public void taskFail(String action, int caller, Object error) {
                            Logger.debug("DIYCartoonActivity", "" + error + caller);
                            // A caller code of 404 is reported as the book not being found by
                            // barcode, so the user can type the details. Any other failure code
                            // gets a network error toast.
                            if (caller == 404)
                                ToastUtil.show("通过条形码找不到这个绘本的相关信息，你可以手动输入信息进行绘本制作");
                            else
                                ToastUtil.show("网络连接失败了~");
                            FragmentFactory.getRegistry().hideAlertDialogSafe();

                        }
                    });
                } else {
                    // For a supported book, a two-button dialog offers to open it through
                    // IsbnLookupHelper with the first lookup's response; cancel does nothing.
                    FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(getActivity(), "提示", "去查看", "取消", "这个绘本已经是支持的,您要现在查看吗?", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean checkState) {
                            IsbnLookupHelper.getInstance(getActivity()).handleIsbnBooks(result);
                        }

                        @Override
                        public void onCancel(boolean checkState) {

                        }
                    }, true);
                    FragmentFactory.getRegistry().hideAlertDialogSafe();

                }
            }

            @Override
            public void taskFail(String action, int caller, Object error) {
                // A failed first lookup only hides the progress dialog, leaving the form as it
                // was.
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2052 is handled, and only with resultCode -1, which equals
        // Activity.RESULT_OK.
        switch (requestCode) {
            case 2052:
                if (-1 == resultCode) {

                    isbn = data.getStringExtra("qr_result");
                    // Strips /, @, #, $ and - from the scanned text. For example, a scan of
                    // 12-34-56-78-90 becomes 1234567890, which then passes the check below as a
                    // 10-digit number.
                    isbn = isbn.replace("/", "");
                    isbn = isbn.replace("@", "");
                    isbn = isbn.replace("#", "");
                    isbn = isbn.replace("$", "");
                    isbn = isbn.replace("-", "");

                    // Accepts only strings of 10 or 13 characters that AndroidUtil.isNumeric
                    // accepts. Anything else clears isbn, so collectAction stores an empty ISBN,
                    // and the user is told to type the details.
                    if (!TextUtils.isEmpty(isbn) && ((isbn.length() == 10 || isbn.length() == 13) && AndroidUtil.isNumeric(isbn))) {
                        Logger.debug("DIYCartoonActivity", "get isbn result " + isbn);
                        queryBookByIsbn();
                    } else {
                        isbn = "";
                        ToastUtil.show("条形码格式不正确,请手动输入信息");
                    }
                }
                break;
        }
    }

    private void goToImageFragment(DIYCartoonActivity activity, ETCBAction action){
        // Moves to DIYCartoonImageFragment only when action.tags holds text; collectAction writes
        // tags only when at least one tag is selected.
        if (action.tags != null && !TextUtils.isEmpty(action.tags)) {

            DIYCartoonImageFragment imageFragment = new DIYCartoonImageFragment(action);
            activity.showFragment(imageFragment);
        } else {
            ToastUtil.show("至少选择一个标签");
        }
    }

    /**
     * Reads each file in DIYCartoonImageFragment.cartoonDir as a JSON ETCBAction and returns true
     * on the first one whose name equals the new name (case-sensitive). It returns false when the
     * path is not a directory, and it skips files that throw FileNotFoundException or parse to
     * null.
     */
    private boolean isNameDuplicate(ETCBAction action) {
        final File itemFiles = new File(DIYCartoonImageFragment.cartoonDir);
        if (itemFiles.isDirectory()) {
            for (File itemFile : itemFiles.listFiles()) {
                try {
                    ETCBAction item = JsonHelper.fromJsonFile(itemFile, ETCBAction.class);
                    if (item != null && TextUtils.equals(item.name, action.name)) return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Allows only ASCII letters and digits, whitespace, the full-width comma, full stop, colon and
     * question mark, the hyphen, and CJK ideographs U+4E00 to U+9FA5. Because the pattern is
     * anchored with ^ and $, find succeeds only when the whole string is made of these characters.
     * For example, "Tom and Jerry 2" passes, while "Tom & Jerry" fails on the ampersand, and an
     * empty string fails because + needs at least one character.
     */
    public static boolean isValidName(String str) {
        String s = str.trim();
        String valid = "^[a-zA-Z0-9\\s\\，\\。\\：\\？\\-\\u4E00-\\u9FA5]+$";
        Pattern pattern = Pattern.compile(valid);
        Matcher matcher = pattern.matcher(str);
        boolean b = matcher.find();
        if (b) {
            System.out.println("true   " + str + "    name->" + s);
        } else {
            System.out.println("false   " + str + "name->" + s);
        }
        return b;
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure, with a toast or dialog and
     * the progress dialog hidden. Name, author and description must be non-empty. The name must
     * then pass the emoji check, isValidName and the local duplicate check, and the author and
     * description get the emoji check. Only after all of these does it ask CartoonManager whether
     * a supported book already has that name.
     */
    public void submitCartoon() {
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());

        final DIYCartoonActivity activity = (DIYCartoonActivity) getActivity();

        final ETCBAction action = collectAction();

        if (TextUtils.isEmpty(action.name)) {
            ToastUtil.show("请输入绘本的名称");
            FragmentFactory.getRegistry().hideAlertDialogSafe();

            return;
        }

        if (TextUtils.isEmpty(action.author)) {
            ToastUtil.show("请输入绘本的作者");
            FragmentFactory.getRegistry().hideAlertDialogSafe();

            return;
        }

        if (TextUtils.isEmpty(action.briefintro)) {
            ToastUtil.show("请输入绘本的简介");
            FragmentFactory.getRegistry().hideAlertDialogSafe();

            return;
        }

        if (AndroidUtil.containsInvalidChar(action.name)) {
            ToastUtil.show("绘本名称包含非法表情");
            FragmentFactory.getRegistry().hideAlertDialogSafe();

            return;
        }

        if (!isValidName(action.name)) {
            FragmentFactory.getRegistry().showConfirmDialog(getActivity(), "提示", "确定", "绘本名称不合法，请用数字、英文字母、中文字符、以及‘-’和空格组成书名", null);
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            return;
        }

        if (isNameDuplicate(action)) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            ToastUtil.show("输入的书名和您正在制作的绘本书名重复,请重新输入");
            return;
        }

        if (AndroidUtil.containsInvalidChar(action.author)) {
            ToastUtil.show("作者包含非法表情");
            FragmentFactory.getRegistry().hideAlertDialogSafe();

            return;
        }

        if (AndroidUtil.containsInvalidChar(action.briefintro)) {
            ToastUtil.show("简介包含非法表情");
            FragmentFactory.getRegistry().hideAlertDialogSafe();

            return;
        }

        CartoonManager.getInstance().actionFindRealCartoon(action.name, true, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String tag, Object object) {
                Response<BookQueryResult> res = (Response<BookQueryResult>) object;


                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (res.isSuccess()) {
                    // A non-empty booklist means the name matches a book that is already
                    // supported, so the user has to pick another name; a null result counts as no
                    // match.
                    if (res.result != null && !res.result.booklist.isEmpty()) {
                        ToastUtil.show("输入的书名和我们支持的书名重复,请重新输入");
                        return;
                    }

                    goToImageFragment(activity, action);
                } else {
                    ToastUtil.show("检验信息失败,请稍后重试");
                }
            }

            @Override
            public void taskFail(String tag, int caller, Object error) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络连接失败,请稍后重试");
            }
        });
    }

    /**
     * Joins the selected tags with commas and drops the trailing comma, so tags A then B give
     * "A,B". With no tag selected, action.tags keeps whatever it held before. Title, author and
     * description are trimmed, and the same action object is returned on every call.
     */
    public ETCBAction collectAction() {
        StringBuffer sb = new StringBuffer();
        if (selectedTags != null && !selectedTags.isEmpty()) {
            for (String tag : selectedTags) {
                sb.append(tag);
                sb.append(",");
            }
        }

        if (sb.length() > 0)
            action.tags = sb.deleteCharAt(sb.length() - 1).toString().trim();

        action.name = cartoonTitle.getText().toString().trim();
        action.author = cartoonAuthor.getText().toString().trim();
        action.briefintro = cartoonDesc.getText().toString().trim();
        action.isbn = isbn;
        return action;
    }


}
