/*
 * Runs a cover-recognition flow on a shared Activity. recognizeCover sends an image reference for
 * recognition, takes the first recognized name and passes it through searchByText to
 * findBookByName. A hit adds the first book to the shelf and shows a dialog to view or record it,
 * or to take a new photo. A miss or a failure shows a retake, scan barcode or cancel dialog.
 * Callbacks use the Activity passed to getInstance last, and results return to that Activity's
 * onActivityResult under request codes 2049 (camera) and 1001 (recording).
 */
package com.lannezo.robot.phone.ui.coversearch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.SimpleTaskListener;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.isbn.IsbnLookupHelper;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecordActivity;

import java.util.ArrayList;
import java.util.List;

public class CartoonSearchHelper {
    private static final String TAG = "a";

	 /**
	  * Created on the first getInstance call and only assigned there.
	  */
	 public static CartoonSearchHelper instance;

    /**
     * Used by every callback here; replaced by each call of getInstance.
     */
    public static Activity activity;
	/**
	 * Later calls return the existing instance, which then works with the Activity passed last.
	 */
	public static CartoonSearchHelper getInstance(Activity act) {
		if (instance == null) {
			instance = null;
			instance = new CartoonSearchHelper();

		}
		activity = act;
		return instance;
	}

	private CartoonSearchHelper() {
	}

    /**
     * Rebuilt by each successful book query. The open dialog's buttons read its first entry, so a
     * newer search changes which book they act on.
     */
    ArrayList<BookRecommendResult.Recommend> recommendList;
	/**
	 * 添加书到小伙伴的书架
	 */
	private void addBookToShelf(int  bookId, final String bookName) {
		// On success the book name goes into SystemManager's book cache. The failure callback does
		// nothing, so the user sees no message.
		CartoonManager.getInstance(activity).addBook( bookId,
				new SimpleTaskListener() {
					@Override
					public void taskFail(String taskType, int resultStatus,
							Object arg2) {

					}

					@Override
					public void taskOk(String taskType, Object arg2) {
						SystemManager.getInstance().addMyBookToCache(bookName);
					}
				}, DeviceModel.getAppType());

	}



	/**
	 * 处理识别出的书名文本
	 */
	private void searchByText(String searchText) {
		// Null or empty text goes straight to the retry dialog without a query.
		if (!TextUtils.isEmpty(searchText)) {
			Logger.debug(TAG, "search ... searchText is:" + searchText);
			findBookByName(searchText);
		} else {
			showMessageDialog("抱歉,还不认识这个封面。");
		}
	}
	/**
	 * 根据书名查询绘本信息
	 */
	private void findBookByName(final String bookName) {
        // Every outcome below hides it again, either directly or through showMessageDialog.
        FragmentFactory.getRegistry().showProgressBarSafe(activity);
		CartoonManager.getInstance(activity).actionFindRealCartoon(bookName, true, new SimpleTaskListener() {

            // Reached through taskOk, which casts its untyped result to the query response.
            public void onBookQueryResult(String taskType, final Response<BookQueryResult> result) {
                // A success with an empty book list counts as a miss and shows the not-found
                // dialog with the searched name.
                if (result.isSuccess() && result.result != null
                        && result.result.booklist.size() > 0) {
                    recommendList = new ArrayList<>();
                    for (BookQueryResult.Book book : result.result.booklist) {
                        recommendList.add(new BookRecommendResult.Recommend(book));
                    }


                    // Only the first match is added to the shelf and offered in the dialog.
                    // recommendList keeps the same order as booklist, so index 0 is the same book
                    // in both.
                    addBookToShelf(recommendList.get(0).bookid, recommendList.get(0).name);

                    FragmentFactory.getRegistry().hideAlertDialogSafe();

                    final boolean hasAudio = result.result.booklist.get(0).hasSystemAudio();
                    final String msg;
                    // Both placeholders take the product name. The text and the left button label
                    // depend on whether the first book has system audio.
                    if (hasAudio) {
                        msg = String.format("%s会读这本书,我们已经将这本书加入书架,宝宝可以在%s上读到它啦。", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName());
                    } else {
                        msg = "我们已经将这边书加入书架,这本书还没有录音,赶紧帮小朋友录音吧";
                    }
                    FragmentFactory.getRegistry().showCustomDialog(activity, R.layout.dialog_serch_book_layout, true, new DialogHelper.DialogInitializer() {
                        @Override
                        public void initView(final DialogHelper.CustomDialog dialog) {
                            TextView f = (TextView)dialog.findViewById(R.id.tv_msg);
                            f.setText(msg);
                            TextView dialog_left = (TextView)dialog.findViewById(R.id.dialog_left);
                            dialog_left.setText(hasAudio ? "查看绘本" : "开始录制");
                            dialog_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // With audio, the button opens the detail page and stops.
                                    // Otherwise it stores the book and starts
                                    // CartoonRecordActivity with the book's url and id under
                                    // request code 1001.
                                    if (hasAudio) {
                                        CartoonDetailActivity.startDetailWithSource(activity,
                                                recommendList.get(0).bookid,
                                                recommendList.get(0).image,"");
                                        return;
                                    }
                                    Intent intent = new Intent(activity, CartoonRecordActivity.class);
                                    selectedBook = result.result.booklist.get(0);
                                    AndroidUtil.putStringParam1(intent, result.result.booklist.get(0).url);
                                    AndroidUtil.putIntParam1(intent, result.result.booklist.get(0).id);
                                    activity.startActivityForResult(intent, 1001);
                                }
                            });
                            dialog.findViewById(R.id.dialog_right).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    takePhoto();
                                }
                            });
                            ImageView iv_book_image = (ImageView) dialog.findViewById(R.id.iv_book_image);
                            AppFacade.getImageLoader(activity)
                                    .load(recommendList.get(0).image +"?imageView2/0/w/800")
                                    .placeholder(R.drawable.bg_cartoon_real_demo)
                                    .into(iv_book_image);
                            View llAddBook = dialog.findViewById(R.id.dialog_cancle);
                            // Slides the cancel area down from 50dp above its place over 500 ms as
                            // the dialog opens.
                            TranslateAnimation animation = new TranslateAnimation(0,0,-AndroidUtil.dpToPx(activity, 50.0F),0);
                            llAddBook.setAnimation(animation);
                            animation.setDuration(500);
                            animation.startNow();
                            dialog.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    });
                } else {
                    showMessageDialog("抱歉,没有找到绘本:" + bookName);
                }
            }

            @Override
            public void taskFail(String taskType, int resultStatus, Object result) {
				// Any query failure shows the network timeout text with the same retry choices.
				showMessageDialog("查询绘本网络超时");
			}

			@Override
			public void taskOk(String taskType, final Object result) {
                onBookQueryResult(taskType,(Response<BookQueryResult>) result);
			}
		});

	}

	/**
	 * The book handed to the recorder, set just before CartoonRecordActivity starts.
	 */
	BookQueryResult.Book selectedBook;




	/**
	 * Hides any progress first, then offers three choices: take a new photo, open the barcode
	 * scanner through IsbnLookupHelper, or just close the dialog.
	 */
	private void showMessageDialog(String msg) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        ToastUtil.showThreeButtonDialog(activity, msg, "提示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                takePhoto();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IsbnLookupHelper.getInstance(activity).openQrScanner();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "重新拍摄", "扫描条形码", "取消", true, false);
    }








	/**
	 * 启动系统相机获取图片
	 */
	public void takePhoto() {
		// No EXTRA_OUTPUT is given, so the camera app returns its picture in the result data to
		// the Activity's onActivityResult under code 2049.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, 2049);
	}




	/**
	 * 处理后台返回的书籍信息
	 */
	public void recognizeCover(String imgUr, boolean isRecognize) {
        // isRecognize is passed through unchanged to searchCartoon.
        FragmentFactory.getRegistry().showProgressBarSafe(activity);
        AppFacade.getBusinessCenter().searchCartoon(imgUr, isRecognize, new SimpleTaskListener() {

			@SuppressWarnings("unchecked")
			public void onImageInfoResult(String type, List<ImageInfo> result) {
				if (result != null && !result.isEmpty()) {
					ImageInfo imageInfo = result.get(0);
					Logger.info("cartoon", "查询成功：" + JsonHelper.toJson(result));
					String bookName = imageInfo.getCartoonName();
					// When the recognized name contains fengmian, the image's own name is searched
					// instead.
					if (bookName != null && bookName.contains("fengmian")) {
						bookName = imageInfo.getImgName();
					}
					Logger.info(TAG, "bookName:" + bookName);
					searchByText(bookName);
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
				} else {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
					// The same success log is written for a null or empty result before the
					// not-recognized dialog.
					Logger.info("cartoon", "查询成功：" + JsonHelper.toJson(result));

					showMessageDialog("抱歉,还不认识这个封面。");
				}
			}

            @Override
            public void taskFail(String taskType, int resultStatus, Object result) {
                Logger.info(TAG, "check fail :" + resultStatus + "::handle  " + result);
                Logger.debug("checkImage", "check fail :" + resultStatus + "::handle  " + result);
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                showMessageDialog("查询绘本失败,网络超时。");
            }

            @Override
            public void taskOk(String taskType, Object result) {
                // Casts the untyped result to the list of ImageInfo that onImageInfoResult reads.
                onImageInfoResult(taskType,(List<ImageInfo>) result);
            }

		});
	}

}
