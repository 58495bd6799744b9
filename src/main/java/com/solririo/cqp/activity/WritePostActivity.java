/*
 * Lets a user compose a post: enter text, attach photos from the camera or a multi-picture
 * chooser, pick a category from a bottom popup, then send it. On start, a worker thread asks the
 * server for the user's posting privileges; the answer hides category options the user may not use
 * and opens the category popup. Pressing publish with non-blank text shows a loading dialog and
 * calls uploadImages, which writes a compressed JPEG copy of each selected picture and sends them
 * all in one multipart upload. The uploader hands the server's image ids to updateImageId, which
 * deletes the copies and calls SubmitPosts; with no pictures, uploadImages calls SubmitPosts
 * directly. State shared along this path is selectedPic (grid paths), tempimags (compressed
 * copies), imagids (returned ids) and select_sort (chosen category code).
 */
package com.solririo.cqp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.PostTypeData;
import com.solririo.cqp.pojo.WritePostData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.PictureUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.application.AppData;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.uploadwithprogress.http.HttpMultipartPost;
import com.vanda.vandalibnetwork.utils.BitmapUtils;
import com.vanda.vandalibnetwork.utils.CacheUtils;
import com.vanda.vandalibnetwork.view.AAGridView;
import com.wzl.vandan.dialog.VandaAlert;
import com.zhy.imageloader.ChoosePicturesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发帖界面
 */

public class WritePostActivity extends BaseFragmentActivity<WritePostData> implements View.OnClickListener, HttpMultipartPost.UpdateImgId {


    private View status_bar;
    private Dialog Loadingdialog;
    /**
     * Adapter for the picture grid; it reads selectedPic through the field on every call rather
     * than holding its own copy.
     */
    private GridAdapter gridAdapter;
    private Context mContext;
    /**
     * Request code for the camera; the picture chooser uses request code 0, and onActivityResult
     * tells the two apart by this value.
     */
    private final int CAMERA_RESULT = 110;
    private AAGridView gridView;
    /**
     * Local file paths of the pictures to attach, in grid order; the adapter, the chooser intent
     * and uploadImages all read it, and a chooser result replaces the whole instance.
     */
    private ArrayList<String> selectedPic;
    /**
     * MediaStore entry created before launching the camera so the camera writes its picture there;
     * onActivityResult reads it back.
     */
    private Uri mUri;
    /**
     * Created on the first showPopupWindow call and reused afterwards, always wrapping viewGroup.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout rela_select_sort;
    private TextView tv_selected_sort;
    /**
     * Category options view, inflated once in initView; initSelected binds the selected_* fields
     * from it before the privilege request can answer.
     */
    private ViewGroup viewGroup;
    private RelativeLayout rela_addpro;
    private Button btn_bootom_fabu;
    /**
     * Category code sent as "type" in SubmitPosts; it starts equal to the code chosen by option
     * 01, so a post sent without opening the popup uses that category.
     */
    private String select_sort = "xwwh";
    private TextView selected_01;
    private TextView selected_02;
    private TextView selected_03;
    private TextView selected_04;
    private TextView selected_05;
    private TextView selected_06;
    private TextView selected_08;
    private TextView selected_09;
    private TextView selected_10;
    private TextView selected_11;
    private EditText edt_posttext;

    /**
     * Replaced by the list the uploader passes to updateImageId; SubmitPosts turns it into
     * repeated imagesid query parameters.
     */
    private ArrayList<Integer> imagids = new ArrayList<>();//返回的图片id


    /**
     * onClick grants the restricted categories only when the value is exactly 1; both stay 0 until
     * a successful privilege response.
     */
    private int white_module;//白名单类别的发帖权限，0 表示没有
    private int blue_module;//蓝名单类别的发帖权限，0 表示没有
    /**
     * Rebuilt on each uploadImages call, in the same order as selectedPic, and read by index in
     * updateImageId.
     */
    private ArrayList<String> tempimags = new ArrayList<>();// 压缩以后的全路经

    /**
     * Logged and set to false after a successful privilege response; the popup opens on each such
     * response regardless of its value.
     */
    private boolean Writepost_isfirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        // The status bar placeholder is shown only from KITKAT (API 19) on; on older systems it
        // takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }

        setTitle("发帖");
        mContext = this;
        // An empty list still gives the grid one tile, the add tile, since getCount is size plus
        // one.
        if (selectedPic == null) selectedPic = new ArrayList<>();
        gridView = (AAGridView) findViewById(R.id.writepost_gridview);

        gridAdapter = new GridAdapter(this);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits at index selectedPic.size(), one past the last picture; with 2
                // pictures, tapping position 2 opens the photo dialog, while taps on picture tiles
                // do nothing here.
                if (position == selectedPic.size()) {

                    takephotoOrpic(0);//拍照或从图库选择
                }
            }
        });
        // Inflated without a parent because it becomes the popup's content view, not part of the
        // activity layout.
        viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_sortdialog, null, false);
        initSelected(viewGroup);
        rela_addpro = (RelativeLayout) findViewById(R.id.rela_addpro);
        rela_addpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WritePostActivity.this, AddRecommedProductActivity.class));//添加推荐产品
            }
        });

        rela_select_sort = (RelativeLayout) findViewById(R.id.rela_select_sort);
        tv_selected_sort = (TextView) findViewById(R.id.tv_selected_sort);

        edt_posttext = (EditText) findViewById(R.id.edt_posttext);

        btn_bootom_fabu = (Button) findViewById(R.id.btn_bootom_fabu);
        btn_bootom_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed before the check, so whitespace-only text is refused with a
                // toast and nothing is uploaded.
                if (edt_posttext.getText().toString().trim().equals("")) {
                    CommonUtil.shortToast(WritePostActivity.this, "帖子内容不能为空");
                } else {
                    // The loading dialog shown here is dismissed in SubmitPosts' success or error
                    // callbacks, or when a picture's compressed copy cannot be written.
                    Loadingdialog.show();
                    uploadImages();
                }
            }
        });


        // The publish listener above reads this dialog only on a later click, after initView has
        // returned and this assignment has run.
        Loadingdialog = VandaAlert.createLoadingDialog(this, "");
        // The category row gets no click listener until this request answers, so it cannot open
        // the popup before privileges are known.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPostType();
            }
        }).start();


    }


    /* 获取发帖权限*/
    public void getPostType() {
        // The app token comes from shared preferences, with an empty string when none is stored.
        String url = Url.PhpUrl + "check-posts-privilege?app_token=" + StaticData.sp.getString("apptoken", "");

        RequestManager.requestData(Request.Method.GET, url, PostTypeData.class, null, "getposttype", new Response.Listener<PostTypeData>() {
            @Override
            public void onResponse(PostTypeData response) {
                // A null response or null data leaves both privileges at 0 and attaches no
                // listener to the category row.
                if (response != null && response.data != null) {
                    white_module = response.data.white_module;
                    blue_module = response.data.blue_module;
                    // white_module 0 hides options 10 and 11, blue_module 0 hides 03, 04, 05 and
                    // 08; INVISIBLE keeps their space in the popup layout, and onClick still
                    // checks the values.
                    if (white_module == 0) {
                        selected_10.setVisibility(View.INVISIBLE);
                        selected_11.setVisibility(View.INVISIBLE);
                    }
                    if (blue_module == 0) {
                        selected_03.setVisibility(View.INVISIBLE);
                        selected_05.setVisibility(View.INVISIBLE);
                        selected_04.setVisibility(View.INVISIBLE);
                        selected_08.setVisibility(View.INVISIBLE);
                    }

                    CommonUtil.errorLog("Writepost_isfirstIn", Writepost_isfirstIn + "");
                    if (Writepost_isfirstIn) {
                    }
                    // Each successful response opens the popup at once, including one that follows
                    // a retry from the error path.
                    showPopupWindow(viewGroup);
                    Writepost_isfirstIn = false;

                    // Replaces any retry listener set on error, so later taps toggle the popup
                    // instead of requesting again.
                    rela_select_sort.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(viewGroup);
                        }
                    });

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(WritePostActivity.this, "获取发帖权限发生网络错误");
                // After a network error, tapping the category row repeats the privilege request
                // instead of opening the popup.
                rela_select_sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPostType();
                    }
                });
            }
        });
    }

    /**
     * Binds the ten category options from the popup view (there is no 07) and routes all their
     * clicks to this activity's onClick; it must run before getPostType's success callback changes
     * their visibility.
     */
    public void initSelected(View view) {

        selected_01 = (TextView) view.findViewById(R.id.tv_select_01);
        selected_02 = (TextView) view.findViewById(R.id.tv_select_02);
        selected_03 = (TextView) view.findViewById(R.id.tv_select_03);
        selected_04 = (TextView) view.findViewById(R.id.tv_select_04);
        selected_05 = (TextView) view.findViewById(R.id.tv_select_05);
        selected_06 = (TextView) view.findViewById(R.id.tv_select_06);
        selected_08 = (TextView) view.findViewById(R.id.tv_select_08);
        selected_09 = (TextView) view.findViewById(R.id.tv_select_09);
        selected_10 = (TextView) view.findViewById(R.id.tv_select_10);
        selected_11 = (TextView) view.findViewById(R.id.tv_select_11);


        selected_01.setOnClickListener(this);
        selected_02.setOnClickListener(this);
        selected_03.setOnClickListener(this);
        selected_04.setOnClickListener(this);
        selected_05.setOnClickListener(this);
        selected_06.setOnClickListener(this);
        selected_08.setOnClickListener(this);
        selected_09.setOnClickListener(this);
        selected_10.setOnClickListener(this);
        selected_11.setOnClickListener(this);
    }

    /**
     * Shows a three-choice dialog: camera, the multi-picture chooser, or cancel; each choice
     * dismisses the dialog first.
     */
    public void takephotoOrpic(int pos) {
        VandaAlert.createPhotoDialog(WritePostActivity.this, new VandaAlert.PhotoDialogInterface() {
            @Override
            public void takingPicture(Dialog mDialog) {
                mDialog.dismiss();
                // An empty MediaStore row is inserted so its Uri can be given to the camera as
                // EXTRA_OUTPUT; a null Uri means no row was created, and a toast is shown instead
                // of launching.
                mUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                if (mUri != null) {
                    Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                    i.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    // The camera starts only when BitmapUtils.isIntentSafe accepts the intent;
                    // otherwise a toast is shown.
                    if (BitmapUtils.isIntentSafe((Activity) mContext, i)) {
                        ((Activity) mContext).startActivityForResult(i, CAMERA_RESULT);
                    } else {
                        Toast.makeText(mContext, R.string.camera_no, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.camera_no_link, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void takingCellPicture(Dialog mDialog) {
                mDialog.dismiss();
                Intent it = new Intent(WritePostActivity.this, ChoosePicturesActivity.class);
                // The current selection is passed to the chooser; its "imageUrlList" result
                // replaces selectedPic in onActivityResult.
                it.putStringArrayListExtra("chooseList", selectedPic);
                startActivityForResult(it, 0);
            }

            @Override
            public void cancel(Dialog mDialog) {
                mDialog.dismiss();
            }
        }).show();
    }


    /**
     * These three base-class request hooks all return null; this activity makes its own requests
     * through RequestManager.
     */
    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected Class<WritePostData> getResponseDataClass() {
        return null;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_writepost;
    }

    /**
     * Shows each selected picture plus a final add tile: with 3 pictures getCount returns 4, and
     * position 3 is the plus tile.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return selectedPic.size() + 1;

        }

        @Override
        public Object getItem(int position) {
            return selectedPic.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder hold;
            // A new row view gets a holder stored as its tag; a recycled view reuses that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_img_upload_gridview, null);
                hold = new ViewHolder(convertView);
                convertView.setTag(hold);

            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            // Same rule as the grid's click listener: the position equal to the list size is the
            // add tile, drawn without a delete icon.
            if (position == selectedPic.size()) {
                hold.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.plus));
                hold.img_del.setVisibility(View.GONE);
            } else {
                // Each picture is decoded from its file path with 320 by 320 passed to
                // decodeBitmapFromSDCard; the shown size comes from ViewHolder.
                hold.image.setImageBitmap(BitmapUtils.decodeBitmapFromSDCard(selectedPic.get(position), 320, 320));
                hold.img_del.setVisibility(View.VISIBLE);
                hold.img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the path at the position captured when this view was bound, then
                        // rebinds all tiles so later pictures shift down and get new positions.
                        selectedPic.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView img_del;

            public ViewHolder(View ConvertView) {
                image = (ImageView) ConvertView.findViewById(R.id.gridview_item_img);
                img_del = (ImageView) ConvertView.findViewById(R.id.delete_img);
                ViewGroup.LayoutParams params = image.getLayoutParams();
                // Each tile is a square one sixth of the screen width; with ScreenWidth 1080 that
                // is 180 by 180 pixels, and FIT_XY stretches the bitmap to fill it.
                params.width = StaticData.ScreenWidth / 6;
                params.height = params.width;
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            }

        }
    }

    /**
     * Toggles the category popup at the bottom of the screen, dimming the activity while it shows.
     */
    public void showPopupWindow(View view) {
        // If the popup is already open, this call only closes it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        } else {
            if (mPopupWindow == null) {
                // Built once from the given view; on later calls the view argument serves only as
                // the anchor for showAtLocation.
                mPopupWindow = new PopupWindow(view);
                float density = getResources().getDisplayMetrics().density;
                mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                // A background drawable together with focusable and outside-touchable lets a tap
                // outside the popup or the back key dismiss it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
            // The window is dimmed to half alpha while the popup shows; the dismiss listener, set
            // again on each show, restores alpha 1 however the popup closes.
            final WindowManager.LayoutParams lp = getWindow()
                    .getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here; other results go straight to super.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == CAMERA_RESULT) {//照相返回
                    // The camera picture behind mUri is passed, with a new unique .jpg path in the
                    // external cache directory, to TakePhotoAndcreateDir, and the path it returns
                    // is appended to the selection.
                    String photoUrl = CacheUtils.getExternalCachePath(AppData.getContext()) + CommonUtil.getUniqueString() + ".jpg";
                    String nowUrl = CommonUtil.TakePhotoAndcreateDir(mUri, photoUrl);
                    CommonUtil.errorLog("nowUrl", nowUrl + "dddd");
                    selectedPic.add(nowUrl);
                    gridAdapter.notifyDataSetChanged();

                } else if (requestCode == 0) {//多选返回
                    // The chooser's list replaces the field's object; the adapter reads
                    // selectedPic through the field, so notifyDataSetChanged shows the new list.
                    selectedPic.clear();
                    selectedPic = data.getStringArrayListExtra("imageUrlList");

                    gridAdapter.notifyDataSetChanged();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /*上传图片服务器*/
    HttpMultipartPost post;

    /*压缩图片后上传*/
    public void uploadImages() {
        // Each picture is reduced by PictureUtil.getSmallBitmap and written as JPEG quality 40 to
        // the album dir as "small_" + index + original name, so index 1 of a.jpg becomes
        // small_1a.jpg; the index keeps names distinct when two sources share a name.
        if (selectedPic.size() != 0) {
            CommonUtil.errorLog("selectedPic.szie", selectedPic.size() + "");
            File[] file = new File[selectedPic.size()];
            // Cleared so that only this attempt's copies are listed for deletion in updateImageId.
            tempimags.clear();

            for (int i = 0; i < selectedPic.size(); i++) {
                file[i] = new File(selectedPic.get(i));
            }
           /*压缩后的图片路径*/
            for (int j = 0; j < selectedPic.size(); j++) {
                Bitmap bm = PictureUtil.getSmallBitmap(selectedPic.get(j));
                try {
                    // The stream is closed in finally even when compress throws, and any
                    // IOException ends the whole submission before any upload starts.
                    FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_" + j + file[j].getName()));
                    try {
                        bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without the copy the picture cannot be sent, so the post is not submitted.
                    if (Loadingdialog.isShowing()) {
                        Loadingdialog.dismiss();
                    }
                    CommonUtil.shortToast(WritePostActivity.this, "图片上传失败");
                    return;
                }
                // file[j] switches from the source to its compressed copy, so the upload sends the
                // copies in selectedPic order.
                file[j] = new File(PictureUtil.getAlbumDir(), "small_" + j + file[j].getName());
                String temppath = file[j].getPath();
                CommonUtil.errorLog("url", temppath);
                tempimags.add(temppath);

            }

            // One multipart request carries every file under the field name "file"; registering
            // this activity lets the uploader deliver the ids to updateImageId, which continues to
            // SubmitPosts.
            post = new HttpMultipartPost(WritePostActivity.this, Url.CqpUrl + "/imageUpload?type=1" + "&",
                    "file", file, 0);
            post.setmUpdateImgId(this);
            post.execute();

        } else {

            // With no pictures a toast asks for images, yet the post is still sent without image
            // ids.
            CommonUtil.shortToast(WritePostActivity.this, "请上传图片！");
            SubmitPosts();
        }
    }

    /* 发表帖子*/

    public void SubmitPosts() {

        // Category and text go in the POST parameter map, image ids in the query string: ids [12,
        // 34] give "posted?imagesid=12&imagesid=34", and no ids leave the URL ending in "?".
        String url = Url.CqpUrl + "posted?";
        Map<String, String> map = new HashMap<>();
        map.put("type", select_sort);
        map.put("text", edt_posttext.getText().toString().trim());
        String imagesids = "";
        for (int i = 0; i < imagids.size(); i++) {
            if (i == 0) {
                imagesids = "imagesid=" + String.valueOf(imagids.get(i));
            } else {
                imagesids = imagesids + "&imagesid=" + String.valueOf(imagids.get(i));
            }
        }
        url = url + imagesids;

        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "sub", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                // Both listeners close the loading dialog opened by the publish button.
                if (Loadingdialog.isShowing()) {
                    Loadingdialog.dismiss();
                }

                // A non-null msg counts as success and closes the screen; otherwise the three
                // known error codes lead to login or a toast, and any other code gives no
                // feedback.
                if (response != null && response.msg != null) {
                    CommonUtil.shortToast(WritePostActivity.this, "提交成功");
                    finish();

                } else if (response != null && response.error != null) {
                    switch (response.error) {
                        // LoginActivity is opened without finishing this screen, so the draft is
                        // still here when the user comes back.
                        case "require_login":
                            startActivity(new Intent(WritePostActivity.this, LoginActivity.class));
                            break;
                        case "insufficient_params":
                            CommonUtil.shortToast(WritePostActivity.this, "参数错误");
                            break;
                        case "insert_fail":
                            CommonUtil.shortToast(WritePostActivity.this, "插入失败");
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(WritePostActivity.this, "网络错误" + error);
                if (Loadingdialog.isShowing()) {
                    Loadingdialog.dismiss();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each option sets the label on the category row and the code SubmitPosts sends; 09, 01,
        // 02 and 06 are open to all, while the others need blue_module or white_module equal to 1,
        // or they show a toast and leave the selection unchanged.
        switch (v.getId()) {
            case R.id.tv_select_09:
                tv_selected_sort.setText("活动花絮");
                select_sort = "hxhx";

                break;
            case R.id.tv_select_01:
                tv_selected_sort.setText("细味文化");
                select_sort = "xwwh";

                break;
            case R.id.tv_select_02:
                tv_selected_sort.setText("美丽传奇");
                select_sort = "mlcq";

                break;
            case R.id.tv_select_06:
                tv_selected_sort.setText("亲亲家庭");
                select_sort = "jlbb";

                break;

            case R.id.tv_select_03:
                if (blue_module == 1) {
                    tv_selected_sort.setText("时尚潮流");
                    select_sort = "sscl";

                } else {
                    CommonUtil.shortToast(WritePostActivity.this, "您没有该类别的发帖权限");
                }

                break;

            case R.id.tv_select_05:
                if (blue_module == 1) {
                    tv_selected_sort.setText("健康煮意");
                    select_sort = "jksh";

                } else {
                    CommonUtil.shortToast(WritePostActivity.this, "您没有该类别的发帖权限");
                }
                break;

            case R.id.tv_select_04:
                if (blue_module == 1) {
                    tv_selected_sort.setText("亲子荟集");
                    select_sort = "yshc";

                } else {
                    CommonUtil.shortToast(WritePostActivity.this, "您没有该类别的发帖权限");
                }

                break;

            case R.id.tv_select_08:
                if (blue_module == 1) {
                    tv_selected_sort.setText("心动旅程");
                    select_sort = "lyqq";

                } else {
                    CommonUtil.shortToast(WritePostActivity.this, "您没有该类别的发帖权限");
                }
                break;

            case R.id.tv_select_10:
                if (white_module == 1) {
                    tv_selected_sort.setText("海选资讯");
                    select_sort = "hxjg";

                } else {
                    CommonUtil.shortToast(WritePostActivity.this, "您没有该类别的发帖权限");
                }

                break;

            case R.id.tv_select_11:
                if (white_module == 1) {
                    tv_selected_sort.setText("旗美影视");
                    select_sort = "yskx";

                } else {
                    CommonUtil.shortToast(WritePostActivity.this, "您没有该类别的发帖权限");
                }

                break;
        }

        // Any option click closes the popup, a refused one included; mPopupWindow is non-null here
        // because the options live only inside the popup that showPopupWindow created.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 返回的图片id  回调
     */
    @Override
    public void updateImageId(ArrayList<Integer> iamgeId) {
        // The returned ids replace imagids, then one compressed copy is deleted per id, walking
        // tempimags by the same index; with 3 ids the copies small_0, small_1 and small_2 are
        // removed before the post is sent.
        imagids = iamgeId;
        for (int i = 0; i < imagids.size(); i++) {
            PictureUtil.deleteTempFile(tempimags.get(i));
        }
        SubmitPosts();
    }
}
