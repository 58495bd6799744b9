/*
 * Lets a user fill in and publish an activity listing: text fields, start, end and sign-up
 * deadline times, a region, a category, up to six theme photos in a grid, and a rich-text body
 * that can hold inline pictures. Region and category choices are loaded from the server into two
 * shared wheel pickers inside bottom popups, and the chosen ids are kept in fields for the final
 * request. A draft lives in the shared StaticData.sp preferences: it is restored when the screen
 * is built, and saved or wiped when the user leaves with something entered. Sending runs as a
 * chain: CheckData validates, uploadImages(0) uploads compressed theme photos, updateImageId
 * receives their ids and may call uploadImages(1) for the editor's pictures, and SubmitActivity
 * posts the form with every id it collected. selectedPic, contentPic, the two id lists and the
 * current province, city and category ids are shared by all these steps.
 */
package com.solririo.cqp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jp.wheelview.WheelView;
import com.jp.wheelview.WheelView.OnSelectListener;
import com.stone.richeditor.RichTextEditor;
import com.stone.richeditor.RichTextEditor.EditData;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.ProvinceOrCityData;
import com.solririo.cqp.pojo.SortData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.PictureUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.application.AppData;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityActionBarNoNetWork;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.uploadwithprogress.http.HttpMultipartPost;
import com.vanda.vandalibnetwork.uploadwithprogress.http.HttpMultipartPost.UpdateImgId;
import com.vanda.vandalibnetwork.utils.BitmapUtils;
import com.vanda.vandalibnetwork.utils.CacheUtils;
import com.vanda.vandalibnetwork.view.AAGridView;
import com.wzl.vandan.dialog.VandaAlert;
import com.wzl.vandan.dialog.VandaAlert.OnOk;
import com.zhy.imageloader.ChoosePicturesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * Acts as the click listener for the form's own views and as the upload callback target, so
 * HttpMultipartPost hands each batch of server image ids back through updateImageId.
 */
public class WriteActiActivity extends BaseActivityActionBarNoNetWork implements OnClickListener, UpdateImgId {
    /**
     * Request code for the MediaStore camera path in takephotoOrpic; onActivityResult uses it to
     * tell this result apart from the album, direct-camera and picker results.
     */
    private final int CAMERA_RESULT = 0x6e;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1022;
    private static final int REQUEST_CODE_PICK_IMAGE = 1023;
    /**
     * Computed once when the class loads, from the external storage root; openCamera calls mkdirs
     * on it before each capture, so the folder need not already exist.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private PopupWindow mPopupPhotoWindow;
    private InputMethodManager imm;
    private RichTextEditor editor;
    private Button send;
    private View btn1;
    private View btn2;
    private OnClickListener btnListener;
    private ViewGroup pop_photo;
    private View pop_btn1;
    private View pop_btn2;
    private Dialog mDialogKeyboard;
    /**
     * HTML body built by dealEditData from the editor blocks; content_detail receives a copy, and
     * that copy is what the submit request sends.
     */
    private String finaStr = "";
    /**
     * Draft form of the editor content: each text block followed by tag, and each picture as
     * imgtag plus its path followed by tag. A text block "hi" and a picture /a.jpg give
     * "hi——tag——img/a.jpg——tag——".
     */
    private String saveStr = "";
    /**
     * Separator appended after every editor block. A lone empty text block serialises to exactly
     * this value, so saveStr.equals(tag) is how the code tests for an empty body.
     */
    private String tag = "——tag——";
    private String imgtag = "img";
    private String sort;
    private String money;
    private String personers;
    private String sign_endtime;
    private String phone;
    private String sign_need;
    /**
     * Most theme photos allowed; passed to the picture picker as chooseCount. The grid adapter
     * caps its cells at the same count of 6.
     */
    private int mMaxCount = 6;

    private PopupWindow mPopupWindow;
    private PopupWindow mNeedPopupWindow;
    private PopupWindow mSortdPopupWindow;
    private TimeSelector timeSelector;
    private TextView tv_startime;
    private TextView tv_endtime;
    private TextView tv_attendtime;
    private TextView tv_provinceandcity;
    private TextView tv_attendneed;
    private TextView tv_sort;
    private TextView tv_attendcancel;
    private TextView tv_attendsure;
    /**
     * Chooses which label the shared TimeSelector writes to: 0 start, 1 end, 2 sign-up deadline.
     * onClick sets it before each show.
     */
    private int Dateflag;
    private EditText edt_actiTheme;
    private EditText edt_actiaddress;
    private EditText edt_actiMoney;
    private EditText edt_persons;
    private EditText edt_phone;
    private WheelView pickProvince;
    private WheelView pickCity;
    private CheckBox checkName;
    private CheckBox checkPhone;
    private ViewGroup pop_attendneed;

    private String currnetProvince;
    private String currentCity;
    private int current_pro_id;
    private int current_city_id;
    /**
     * Sent as is_name and is_mobile, always 0 or 1.
     */
    private int namesele = 0;
    private int phonesele = 0;
    private int current_sort_id;

    private TextView tv_cancel;
    private TextView tv_sure;
    private ViewGroup viewGroup;
    private Map<String, Integer> provinceMap;
    private Map<String, Integer> cityMap;

    private Context mContext;
    private AAGridView aaGridView;

    private ArrayList<String> provincelist;
    private ArrayList<String> citylists;
    /**
     * Local paths of the theme photos shown in the grid. It is replaced wholesale by the picture
     * picker's result, appended to by the camera path, and saved to the draft as Status_ keys.
     */
    private ArrayList<String> selectedPic;
    private ArrayList<Integer> theme_imgids;
    private ArrayList<Integer> detail_imgids;
    /**
     * Paths of pictures inside the rich editor, rebuilt in document order by every dealEditData
     * call; uploaded in the second upload phase.
     */
    private ArrayList<String> contentPic;
    private ActiGridAdapter gridAdapter;

    private String theme;
    private String startime;
    private String endtime;
    private String province;
    private String address;

    private Dialog loadingdialog;
    private ArrayList<SortData.Data> sortdatas;
    private ArrayList<ArrayList<Integer>> sortchildid;
    private ArrayList<ArrayList<String>> sortchildname;
    /**
     * True while the region popup may still be opened by getCity. It becomes false once the popup
     * is shown and true again when the popup is dismissed, so fetching cities for a new province
     * while the popup is open only refreshes the wheel.
     */
    private boolean firstShow = true;
    HttpMultipartPost post;
    /**
     * Paths of the compressed copies written by uploadImages; updateImageId deletes the newest
     * ones after each batch is uploaded.
     */
    private ArrayList<String> tempimags = new ArrayList<String>();
    /**
     * Upload phase: 0 for theme photos, anything else for editor pictures. uploadImages sets it
     * and updateImageId reads it to pick the next step.
     */
    private int currentUpload = 0;
    private String content_detail = "";
    /**
     * Vertical offset used as the y position of the keyboard picture bar; createDialog reads it
     * only while building that dialog.
     */
    private int heightDifference;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_writeacti;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
    }

    /**
     * Any message shows the picture bar dialog: the first builds it through createDialog, which
     * shows it, and later messages reshow the same dialog.
     */
    private Handler tthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDialogKeyboard == null) {
                createDialog();
            } else {
                mDialogKeyboard.show();
                CommonUtil.errorLog("height==", heightDifference + "");
            }
        }
    };

    private LinearLayout line_insertlayout;
    private View status_bar;
    private LinearLayout line_parent;

    private ScrollView scrollView;

    /**
     * Runs once from onCreate. The order matters: the picture lists and the grid adapter must
     * exist before loadSaveContent, because it fills selectedPic and refreshes the adapter, and
     * the editor and form views must be found before their text is restored.
     */
    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("发布活动");
        line_parent = (LinearLayout) findViewById(R.id.line_parent);
        mContext = this;
        // The lists are created only when still null, so they are not replaced if initView runs on
        // an instance that already has them.
        if (selectedPic == null) {
            selectedPic = new ArrayList<String>();
            theme_imgids = new ArrayList<Integer>();
            detail_imgids = new ArrayList<Integer>();
            contentPic = new ArrayList<String>();
        }

        // The theme photo grid reads selectedPic directly through the adapter, so any change to
        // that list needs notifyDataSetChanged to appear.
        aaGridView = (AAGridView) findViewById(R.id.writeact_grid);
        gridAdapter = new ActiGridAdapter(this);
        aaGridView.setAdapter(gridAdapter);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        editor = (RichTextEditor) findViewById(R.id.richEditor);
        editor.parentScrollView = scrollView;
        // One listener serves both the buttons on the page and the matching ones in the pop_photo
        // bar. The album choice comes back under REQUEST_CODE_PICK_IMAGE, and the camera choice
        // under REQUEST_CODE_CAPTURE_CAMEIA through openCamera; in both cases the picture is
        // inserted into the editor, not the grid. The buttons it compares against are assigned
        // just below, before any click can arrive.
        btnListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.hideKeyBoard();
                if (v.getId() == btn1.getId() || v.getId() == pop_btn1.getId()) {

                    Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
                    openAlbumIntent.setType("image/*");
                    startActivityForResult(openAlbumIntent, REQUEST_CODE_PICK_IMAGE);
                } else if (v.getId() == btn2.getId() || v.getId() == pop_btn2.getId()) {

                    openCamera();

                }
            }
        };
        // Inflated here without a parent so that createDialog can later use it as the dialog's
        // content view.
        pop_photo = (ViewGroup) getLayoutInflater().inflate(R.layout.pop_photo, null);
        btn1 = findViewById(R.id.button1);
        btn2 = findViewById(R.id.button2);
        pop_btn1 = pop_photo.findViewById(R.id.pop_button1);
        pop_btn2 = pop_photo.findViewById(R.id.pop_button2);
        pop_tvcom = (TextView) pop_photo.findViewById(R.id.tv_pop_complete);
        btn1.setOnClickListener(btnListener);
        btn2.setOnClickListener(btnListener);
        pop_btn1.setOnClickListener(btnListener);
        pop_btn2.setOnClickListener(btnListener);
        pop_tvcom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupInputMethodWindow();
            }
        });
        // Only the trailing plus cell, at index selectedPic.size(), opens the photo chooser; taps
        // on picture cells do nothing here. With 6 pictures the adapter shows no plus cell, so the
        // chooser cannot be reached.
        aaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == selectedPic.size()) {
                    takephotoOrpic(1);
                }
            }
        });

        tv_startime = (TextView) findViewById(R.id.tv_startime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_attendtime = (TextView) findViewById(R.id.tv_attendtime);
        tv_provinceandcity = (TextView) findViewById(R.id.tv_provinceandcity);
        tv_attendneed = (TextView) findViewById(R.id.tv_attendneed);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.pop_province_city, null);
        pop_attendneed = (ViewGroup) getLayoutInflater().inflate(R.layout.pop_attendneed, null);

        pickProvince = (WheelView) viewGroup.findViewById(R.id.pick_province);
        pickCity = (WheelView) viewGroup.findViewById(R.id.pick_city);
        tv_cancel = (TextView) viewGroup.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) viewGroup.findViewById(R.id.tv_sure);
        tv_attendcancel = (TextView) pop_attendneed.findViewById(R.id.tv_attendcancel);
        tv_attendsure = (TextView) pop_attendneed.findViewById(R.id.tv_attendsure);
        checkName = (CheckBox) pop_attendneed.findViewById(R.id.check_name);
        checkPhone = (CheckBox) pop_attendneed.findViewById(R.id.checkphone);

        edt_actiTheme = (EditText) findViewById(R.id.edt_theme);
        edt_actiaddress = (EditText) findViewById(R.id.edt_address);
        edt_actiMoney = (EditText) findViewById(R.id.edt_money);
        edt_persons = (EditText) findViewById(R.id.edt_personers);
        edt_phone = (EditText) findViewById(R.id.edt_phone);

        send = (Button) findViewById(R.id.btn_send);
        tv_startime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        tv_attendtime.setOnClickListener(this);
        tv_provinceandcity.setOnClickListener(this);
        tv_attendneed.setOnClickListener(this);
        tv_attendcancel.setOnClickListener(this);
        tv_attendsure.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
        send.setOnClickListener(this);


        // The TimeSelector is built once here, and its callback routes each picked time by
        // Dateflag.
        initDatePicker();

        provincelist = new ArrayList<String>();
        citylists = new ArrayList<>();
        provinceMap = new HashMap<String, Integer>();
        cityMap = new HashMap<String, Integer>();
        // Restores the draft into the views, the ids and selectedPic.
        loadSaveContent();
        // Created after loadSaveContent and before any click handler that shows it.
        loadingdialog = VandaAlert.createLoadingDialog(this, "");

    }

    /**
     * Builds a full-width bar anchored bottom-left, with no dimming. FLAG_NOT_TOUCH_MODAL lets
     * touches outside reach the activity, and FLAG_NOT_FOCUSABLE keeps input focus, and so the
     * keyboard, with the editor. heightDifference gives the bar's y offset from the bottom.
     */
    public void createDialog() {

        mDialogKeyboard = new Dialog(this, android.R.style.Theme_NoTitleBar);
        mDialogKeyboard.setContentView(pop_photo);
        mDialogKeyboard.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        mDialogKeyboard.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        mDialogKeyboard.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams lp = mDialogKeyboard.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = heightDifference;
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.dimAmount = 0f;
        mDialogKeyboard.show();
    }

    private TextView pop_tvcom;

    /**
     * The action bar's home button follows the same rule as the Back key: prompt only when
     * CheckDataWrite finds content. Saving or discarding the draft is decided in the dialog, and
     * the screen closes either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (CheckDataWrite()) {
                VandaAlert.CreateOKorNODialog(mContext, "编辑内容是否保存？", new OnOk() {

                    @Override
                    public void setOk(Dialog dialog) {
                        saveContent();
                        finish();

                    }

                    @Override
                    public void setCancel(Dialog dialog) {
                        clearContent();
                        finish();
                    }
                }).show();

            } else {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is handled, with repeat count 0, so holding the key does not
        // stack several save dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (CheckDataWrite()) {
                VandaAlert.CreateOKorNODialog(mContext, "编辑内容是否保存？", new OnOk() {

                    @Override
                    public void setOk(Dialog dialog) {
                        saveContent();
                        finish();

                    }

                    @Override
                    public void setCancel(Dialog dialog) {
                        clearContent();
                        finish();
                    }
                }).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects every field again and writes only the non-empty ones. A field left empty does not
     * remove a value that an earlier draft stored under its key.
     */
    public void saveContent() {
        List<EditData> editList = editor.buildEditData();
        dealEditData(editList);
        theme = edt_actiTheme.getText().toString();
        startime = tv_startime.getText().toString();
        endtime = tv_endtime.getText().toString();
        province = tv_provinceandcity.getText().toString();
        address = edt_actiaddress.getText().toString();
        sort = tv_sort.getText().toString();
        money = edt_actiMoney.getText().toString();
        personers = edt_persons.getText().toString();
        sign_endtime = tv_attendtime.getText().toString();
        phone = edt_phone.getText().toString();
        sign_need = tv_attendneed.getText().toString();
        // The draft keys here must match the ones read by loadSaveContent and removed by
        // clearContent.
        SharedPreferences.Editor spEditor = StaticData.sp.edit();

        if (!theme.equals("")) {
            spEditor.putString("Act_theme", theme);
        }
        if (!startime.equals("")) {
            spEditor.putString("Act_starttime", startime);
        }
        if (!endtime.equals("")) {
            spEditor.putString("Act_endtime", endtime);
        }
        // The province and city ids are saved only alongside the label. The label is what gets
        // displayed, and the ids are what SubmitActivity sends.
        if (!province.equals("")) {
            spEditor.putString("Act_province", province);
            spEditor.putInt("Act_provinceid", current_pro_id);
            spEditor.putInt("Act_cityid", current_city_id);
        }
        if (!address.equals("")) {
            spEditor.putString("Act_address", address);
        }
        if (!sort.equals("")) {
            spEditor.putString("Act_sort", sort);
            spEditor.putInt("Act_sortid", current_sort_id);
        }
        // dealEditData must have run first so that saveStr reflects the editor; an empty body,
        // equal to tag, leaves any stored content untouched.
        if (!saveStr.equals(tag)) {
            spEditor.putString("Act_content", saveStr);
        }
        if (!sign_endtime.equals("")) {
            spEditor.putString("Act_sign_endtime", sign_endtime);
        }
        if (!sign_need.equals("")) {
            spEditor.putString("Act_sign_need", sign_need);
        }
        // Pictures are stored as Status_size plus one Status_i key per path, written by saveArray.
        if (selectedPic.size() != 0) {
            saveArray(spEditor);
        }
        if (!money.equals("")) {
            spEditor.putString("Act_mon", money);
        }
        if (!personers.equals("")) {
            spEditor.putString("Act_per", personers);
        }
        if (!phone.equals("")) {
            spEditor.putString("Act_pho", phone);
        }
        spEditor.commit();
    }

    /**
     * Removes each draft key whose stored string is non-empty, with the paired id keys going
     * together with their labels. It is used on discard and after a successful submit.
     */
    public void clearContent() {
        SharedPreferences.Editor spEditor = StaticData.sp.edit();
        if (!StaticData.sp.getString("Act_theme", "").equals("")) {
            spEditor.remove("Act_theme");
        }
        if (!StaticData.sp.getString("Act_starttime", "").equals("")) {
            spEditor.remove("Act_starttime");
        }
        if (!StaticData.sp.getString("Act_endtime", "").equals("")) {
            spEditor.remove("Act_endtime");
        }
        if (!StaticData.sp.getString("Act_province", "").equals("")) {
            spEditor.remove("Act_province");
            spEditor.remove("Act_provinceid");
            spEditor.remove("Act_cityid");
        }
        if (!StaticData.sp.getString("Act_address", "").equals("")) {
            spEditor.remove("Act_address");
        }
        if (!StaticData.sp.getString("Act_sort", "").equals("")) {
            spEditor.remove("Act_sort");
            spEditor.remove("Act_sortid");
        }
        if (!StaticData.sp.getString("Act_content", "").equals("")) {
            spEditor.remove("Act_content");
        }
        if (!StaticData.sp.getString("Act_sign_endtime", "").equals("")) {
            spEditor.remove("Act_sign_endtime");
        }
        if (!StaticData.sp.getString("Act_sign_need", "").equals("")) {
            spEditor.remove("Act_sign_need");
        }
        if (!StaticData.sp.getString("Act_mon", "").equals("")) {
            spEditor.remove("Act_mon");
        }
        if (!StaticData.sp.getString("Act_per", "").equals("")) {
            spEditor.remove("Act_per");
        }
        if (!StaticData.sp.getString("Act_pho", "").equals("")) {
            spEditor.remove("Act_pho");
        }
        // clearArray also empties selectedPic in memory, not just the stored keys.
        if (StaticData.sp.getInt("Status_size", 0) != 0) {
            clearArray(spEditor);
        }
        spEditor.commit();

    }

    //加载保存的文本内容
    public void loadSaveContent() {
        // Each key is restored only if non-empty, so a view keeps its layout default when nothing
        // was saved for it.
        if (!StaticData.sp.getString("Act_theme", "").equals("")) {
            edt_actiTheme.setText(StaticData.sp.getString("Act_theme", ""));
        }
        if (!StaticData.sp.getString("Act_starttime", "").equals("")) {
            tv_startime.setText(StaticData.sp.getString("Act_starttime", ""));
        }
        if (!StaticData.sp.getString("Act_endtime", "").equals("")) {
            tv_endtime.setText(StaticData.sp.getString("Act_endtime", ""));
        }
        if (!StaticData.sp.getString("Act_province", "").equals("")) {
            tv_provinceandcity.setText(StaticData.sp.getString("Act_province", ""));
            current_pro_id = StaticData.sp.getInt("Act_provinceid", 0);
            current_city_id = StaticData.sp.getInt("Act_cityid", 0);
        }
        if (!StaticData.sp.getString("Act_address", "").equals("")) {
            edt_actiaddress.setText(StaticData.sp.getString("Act_address", ""));
        }
        if (!StaticData.sp.getString("Act_sort", "").equals("")) {
            tv_sort.setText(StaticData.sp.getString("Act_sort", ""));
            current_sort_id = StaticData.sp.getInt("Act_sortid", 0);
        }
        // The stored text is the saveStr format, and the editor rebuilds its text and picture
        // blocks from it.
        if (!StaticData.sp.getString("Act_content", "").equals("")) {
            editor.initEditor(StaticData.sp.getString("Act_content", ""));
        }
        if (!StaticData.sp.getString("Act_sign_endtime", "").equals("")) {
            tv_attendtime.setText(StaticData.sp.getString("Act_sign_endtime", ""));
        }
        if (!StaticData.sp.getString("Act_sign_need", "").equals("")) {
            tv_attendneed.setText(StaticData.sp.getString("Act_sign_need", ""));
            // The flags sent as is_name and is_mobile follow the restored label.
            namesele = StaticData.sp.getString("Act_sign_need", "").contains("姓名") ? 1 : 0;
            phonesele = StaticData.sp.getString("Act_sign_need", "").contains("手机") ? 1 : 0;
        }
        if (!StaticData.sp.getString("Act_mon", "").equals("")) {
            edt_actiMoney.setText(StaticData.sp.getString("Act_mon", ""));
        }
        if (!StaticData.sp.getString("Act_per", "").equals("")) {
            edt_persons.setText(StaticData.sp.getString("Act_per", ""));
        }
        if (!StaticData.sp.getString("Act_pho", "").equals("")) {
            edt_phone.setText(StaticData.sp.getString("Act_pho", ""));
        }
        // loadArray replaces selectedPic with the stored paths. The grid refresh that follows is
        // why the adapter must already be attached.
        if (StaticData.sp.getInt("Status_size", 0) != 0) {
            loadArray();
            CommonUtil.errorLog("loadarray", "pic");
            gridAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Starts the region picker: fetches provinces, fills the left wheel, then fetches the first
     * province's cities. The loading dialog shown by onClick stays up through both requests and is
     * dismissed by getCity's reply or by either request's error.
     */
    public void getProvince() {
        String url = Url.PhpUrl + "activity-provinces";
        RequestManager.requestData(Method.GET,
                url,
                ProvinceOrCityData.class,
                null,
                "pro",

                new Response.Listener<ProvinceOrCityData>() {

                    @Override
                    public void onResponse(ProvinceOrCityData response) {

                        if (response != null && response.data != null) {
                            provincelist.clear();
                            provinceMap.clear();
                            // Starts at index 1, so the first entry of the response is never
                            // offered. For example, 35 entries give 34 wheel items.
                            for (int i = 1; i < response.data.size(); i++) {
                                provincelist.add(response.data.get(i).name);
                                provinceMap.put(response.data.get(i).name, response.data.get(i).id);
                            }
                            CommonUtil.errorLog("provincelist.size=", provincelist.size() + "");
                            // The first province becomes the default selection, and its id is
                            // recorded so that confirming without scrolling still sends a valid
                            // id.
                            if (provincelist.size() >= 1) {
                                pickProvince.setData(provincelist);
                                pickProvince.setDefault(0);
                                currnetProvince = pickProvince.getItemText(0);
                                current_pro_id = provinceMap.get(provincelist.get(0));
                            }

                            CommonUtil.errorLog("selected id=", provinceMap.get(provincelist.get(0)) + "");
                            // The city request for the default province is what eventually opens
                            // the popup, through getCity.
                            getCity(provinceMap.get(provincelist.get(0)));
                            pickProvince.setOnSelectListener(new OnSelectListener() {
                                @Override
                                public void endSelect(int id, String text) {
                                    getCity(provinceMap.get(text));
                                    currnetProvince = text;
                                    current_pro_id = provinceMap.get(text);
                                }

                                @Override
                                public void selecting(int id, String text) {
                                }
                            });
                        }
                    }

                }, new Response.ErrorListener() {
                    // On failure the dialog is closed and nothing else changes; the popup is not
                    // shown.
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();

                        }

                    }
                });

    }

    /**
     * Replaces the city wheel contents with the cities of provinceid and defaults to the first
     * one. On the first reply since the popup was last closed it opens the popup and binds cancel
     * and confirm to it. It is called again each time the province wheel stops on a new item.
     */
    public void getCity(int provinceid) {
        String url = Url.PhpUrl + "activity-city?provinceId=" + provinceid;
        RequestManager.requestData(Method.GET,
                url,
                ProvinceOrCityData.class,
                null,
                "city",

                new Response.Listener<ProvinceOrCityData>() {

                    @Override
                    public void onResponse(ProvinceOrCityData response) {
                        // Dismissed on every reply, including the one that follows a province
                        // change while the popup is open.
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();

                        }
                        if (response != null && response.data != null) {
                            citylists.clear();
                            cityMap.clear();
                            for (int i = 0; i < response.data.size(); i++) {
                                citylists.add(response.data.get(i).name);
                                cityMap.put(response.data.get(i).name, response.data.get(i).id);
                            }
                            CommonUtil.errorLog("citylists.size=", citylists.size() + "");
                            if (citylists.size() != 0) {
                                pickCity.setData(citylists);
                                pickCity.setDefault(0);
                                currentCity = pickCity.getItemText(0);
                                current_city_id = cityMap.get(citylists.get(0));
                                // tv_cancel and tv_sure belong to the shared viewGroup.
                                // getSortData rebinds them to the category popup, so they are
                                // rebound here each time the region popup opens.
                                if (firstShow) {
                                    showPopupWindow(viewGroup);
                                    firstShow = false;
                                    tv_cancel.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mPopupWindow.isShowing()) {
                                                mPopupWindow.dismiss();

                                            }

                                        }
                                    });
                                    tv_sure.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tv_provinceandcity.setText(currnetProvince + " " + currentCity);
                                            if (mPopupWindow.isShowing()) {
                                                mPopupWindow.dismiss();

                                            }
                                        }
                                    });
                                }

                            } else {
                                CommonUtil.shortToast(WriteActiActivity.this, "没有获取到市区信息");

                            }
                            // Rebound on every reply, so the city id always comes from the cityMap
                            // of the latest city list.
                            pickCity.setOnSelectListener(new OnSelectListener() {
                                @Override
                                public void endSelect(int id, String text) {
                                    currentCity = text;
                                    current_city_id = cityMap.get(text);

                                }

                                @Override
                                public void selecting(int id, String text) {
                                }
                            });

                        } else if (response != null && response.error != null) {
                            CommonUtil.shortToast(WriteActiActivity.this, response.error);
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();

                        }


                    }
                });
    }

    /**
     * The picker allows times from now up to ten years ahead, both formatted as "yyyy-MM-dd
     * HH:mm". The local endtime here is only that upper bound and does not touch the endtime
     * field.
     */
    public void initDatePicker() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String Today = df.format(new Date());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 10);
        Date data = c.getTime();
        String endtime = df.format(data);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // A rejected time only shows a toast and leaves the label as it was.
                switch (Dateflag) {
                    case 0:
                        tv_startime.setText(time);
                        break;
                    case 1:
                        // An end time is accepted only once a start time is chosen (the field's
                        // text is empty until then, its placeholder being a hint) and
                        // CompareTime(start, end) holds, i.e. the end is later than the start.
                        if (tv_startime.getText().toString().equals("")) {
                            CommonUtil.shortToast(WriteActiActivity.this, "您还没有选择开始时间");
                        } else {
                            if (CommonUtil.CompareTime(tv_startime.getText().toString(), time)) {
                                tv_endtime.setText(time);
                            } else {
                                CommonUtil.shortToast(WriteActiActivity.this, "结束时间必须晚于开始时间");

                            }
                        }

                        break;
                    // The deadline needs an end time first and must satisfy CompareTime(deadline,
                    // end), the same order test that case 1 applies to start and end.
                    case 2:
                        if (tv_endtime.getText().toString().equals("")) {
                            CommonUtil.shortToast(WriteActiActivity.this, "您还没有选择结束时间");
                        } else {
                            if (CommonUtil.CompareTime(time, tv_endtime.getText().toString())) {
                                tv_attendtime.setText(time);
                            } else {
                                CommonUtil.shortToast(WriteActiActivity.this, "报名截止时间必须早于结束时间");

                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        }, Today, endtime);
    }

    /**
     * Offers two sources for theme photos. The camera choice writes to a new MediaStore entry and
     * returns under CAMERA_RESULT; the gallery choice opens ChoosePicturesActivity under request
     * code 0. pos is passed on as the picker's flag extra.
     */
    public void takephotoOrpic(final int pos) {
        VandaAlert.createPhotoDialog(this, new VandaAlert.PhotoDialogInterface() {

            @Override
            public void takingPicture(Dialog mDialog) {
                mDialog.dismiss();
                // An empty ContentValues creates a new image row whose URI the camera app writes
                // into; a null URI means no entry could be made, and a toast is shown.
                mUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new ContentValues());
                if (mUri != null) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    if (BitmapUtils.isIntentSafe((Activity) mContext, cameraIntent)) {
                        ((Activity) mContext).startActivityForResult(cameraIntent, CAMERA_RESULT);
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
                // The current selection is passed in, and the returned imageUrlList replaces
                // selectedPic entirely in onActivityResult.
                Intent intent = new Intent(WriteActiActivity.this, ChoosePicturesActivity.class);
                intent.putExtra("chooseCount", mMaxCount);
                intent.putExtra("flag", pos);
                intent.putStringArrayListExtra("chooseList", selectedPic);
                startActivityForResult(intent, 0);
            }

            @Override
            public void cancel(Dialog mDialog) {
                mDialog.dismiss();
            }
        }).show();
    }

    private Uri mUri;
    private File mCurrentPhotoFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, and super is only reached for
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                Uri uri = data.getData();
                insertBitmap(getRealFilePath(uri));
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                insertBitmap(mCurrentPhotoFile.getAbsolutePath());
            } else if (requestCode == 0) {
                // The list is cleared and then the field is pointed at the picker's returned list,
                // so the adapter, which reads the field on each call, sees the new list.
                selectedPic.clear();
                selectedPic = data.getStringArrayListExtra("imageUrlList");
                gridAdapter.notifyDataSetChanged();

            } else if (requestCode == CAMERA_RESULT) {
                // 取得拍照后的图片位置
                String photoUrl = CacheUtils.getExternalCachePath(AppData.getContext()) + CommonUtil.getUniqueString() + ".jpg";
                // Copies the photo behind mUri to a unique JPEG path in the external cache, then
                // appends the returned path. mUri must still hold the value set in takephotoOrpic.
                String nowUrl = CommonUtil.TakePhotoAndcreateDir(mUri, photoUrl);
                CommonUtil.errorLog("nowUrl", nowUrl + "dddd");
                selectedPic.add(nowUrl);
                gridAdapter.notifyDataSetChanged();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Converts editor blocks into the three forms used elsewhere: HTML for the server in finaStr
     * and content_detail, the draft string saveStr, and contentPic for uploading. It is called by
     * CheckData, CheckDataWrite and saveContent before they read any of these.
     */
    protected void dealEditData(List<EditData> editList) {
        finaStr = "<html><body>";
        saveStr = "";
        contentPic.clear();
        for (EditData itemData : editList) {
            if (itemData.inputStr != null) {
                // Newlines inside a text block become paragraph breaks: "a\nb" becomes
                // "<p>a</p><p>b</p>".
                finaStr += "<p>" + itemData.inputStr.replace("\n", "</p><p>") + "</p>";
                saveStr += itemData.inputStr + tag;
            } else if (itemData.imagePath != null) {
                finaStr += "<p><img src=\"" + itemData.imagePath + "\"/></p>";
                contentPic.add(itemData.imagePath);
                // Picture blocks keep their local path both in the HTML src and in the draft
                // entry, which is marked with imgtag.
                saveStr += imgtag + itemData.imagePath + tag;
            }

        }
        CommonUtil.errorLog("contentPic.size=", contentPic.size() + "");
        finaStr += "</body><html>";
        content_detail = finaStr.toString();
        Log.e("finaStr=", finaStr);
        Log.e("saveStr=", saveStr);
    }

    /**
     * Direct camera capture into a timestamped file under PHOTO_DIR, returning under
     * REQUEST_CODE_CAPTURE_CAMEIA. mCurrentPhotoFile must stay set until that result arrives. If
     * no camera app is present, the exception is caught and nothing happens.
     */
    protected void openCamera() {
        try {
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            final Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Requests full-size output through a file URI instead of a returned thumbnail.
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * The name is a literal IMG, an underscore, then date and time to the second with colons, plus
     * ".jpg"; two captures within one second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg";
    }

    private void insertBitmap(String imagePath) {
        editor.insertImage(imagePath);
    }

    /**
     * Resolves a picked image to a filesystem path. A null URI gives null; no scheme or a file
     * scheme gives the path itself; a content URI is queried for the DATA column; any other
     * scheme, or a failed query, gives null. The cursor is closed whenever one is returned.
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Routes clicks from the form views registered in initView and from the attend-need popup's
     * buttons.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.tv_startime:
                Dateflag = 0;
                timeSelector.show();
                break;
            case R.id.tv_endtime:
                Dateflag = 1;
                timeSelector.show();
                break;
            case R.id.btn_send:
                CheckData();
                break;
            case R.id.tv_provinceandcity:
                loadingdialog.show();
                getProvince();
                break;
            case R.id.tv_sort:
                getSortData();
                break;


            case R.id.tv_attendtime:
                Dateflag = 2;
                timeSelector.show();
                break;
            case R.id.tv_attendneed:
                showNeedPopupWindow(pop_attendneed);

                break;
            // The attend-need buttons live inside mNeedPopupWindow's view, so the popup already
            // exists by the time they can be clicked.
            case R.id.tv_attendcancel:
                if (mNeedPopupWindow.isShowing()) {
                    mNeedPopupWindow.dismiss();
                }
                break;
            case R.id.tv_attendsure:
                if (mNeedPopupWindow.isShowing()) {
                    mNeedPopupWindow.dismiss();
                }
                // The four checkbox combinations map to a label and two flags. The labels contain
                // the words that loadSaveContent searches for, so a restored draft gets the same
                // flags back.
                if (checkName.isChecked() && checkPhone.isChecked()) {
                    tv_attendneed.setText("姓名、手机");
                    namesele = 1;
                    phonesele = 1;
                } else if (checkName.isChecked() && !checkPhone.isChecked()) {
                    tv_attendneed.setText("姓名");
                    namesele = 1;
                    phonesele = 0;
                } else if (!checkName.isChecked() && !checkPhone.isChecked()) {
                    tv_attendneed.setText("暂无");
                    namesele = 0;
                    phonesele = 0;
                } else {
                    tv_attendneed.setText("手机");
                    namesele = 0;
                    phonesele = 1;
                }
                break;

        }

    }

    /**
     * Posts to the main thread; popupInputMethodWindow uses it to defer the keyboard toggle.
     */
    private Handler handler = new Handler();

    /**
     * Reports whether anything has been entered, and also refreshes every field plus saveStr and
     * contentPic as a side effect. Typing only a price, for example, returns true and triggers the
     * save prompt.
     */
    public boolean CheckDataWrite() {
        List<EditData> editList = editor.buildEditData();
        dealEditData(editList);
        theme = edt_actiTheme.getText().toString();
        startime = tv_startime.getText().toString();
        endtime = tv_endtime.getText().toString();
        province = tv_provinceandcity.getText().toString();
        address = edt_actiaddress.getText().toString();
        sort = tv_sort.getText().toString();
        money = edt_actiMoney.getText().toString();
        personers = edt_persons.getText().toString();
        sign_endtime = tv_attendtime.getText().toString();
        phone = edt_phone.getText().toString();
        sign_need = tv_attendneed.getText().toString();
        if (theme.equals("") &&
                startime.equals("") &&
                endtime.equals("") &&
                province.equals("") &&
                address.equals("") &&
                sort.equals("") &&
                saveStr.equals(tag) &&
                sign_endtime.equals("") &&
                sign_need.equals("") &&
                selectedPic.size() == 0 &&
                saveStr.equals(tag) &&
                money.equals("") &&
                personers.equals("") &&
                phone.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes the count first, then Status_0 up to Status_(size-1) in list order; loadArray reads
     * back exactly that count.
     */
    public void saveArray(SharedPreferences.Editor spEditor) {
        spEditor.putInt("Status_size", selectedPic.size());
        for (int i = 0; i < selectedPic.size(); i++) {
            spEditor.remove("Status_" + i);
            spEditor.putString("Status_" + i, selectedPic.get(i));
        }
    }

    /**
     * A missing Status_i key yields a null entry. It returns whether any path was loaded.
     */
    public boolean loadArray() {
        selectedPic.clear();
        int size = StaticData.sp.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            selectedPic.add(StaticData.sp.getString("Status_" + i, null));
        }
        if (selectedPic.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run before Status_size is removed, because it reads the stored size to know how many
     * Status_i keys to drop.
     */
    public void clearArray(SharedPreferences.Editor spEditor) {
        selectedPic.clear();
        int size = StaticData.sp.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            spEditor.remove("Status_" + i);
        }
        spEditor.remove("Status_size");
    }

    /**
     * Checks the required fields in order and toasts the first one missing. On success the send
     * button is greyed and made unclickable before uploading, so a second tap cannot start another
     * upload chain; a picture that cannot be read or a failed submit gives it back.
     */
    public void CheckData() {
        // The refresh via dealEditData also sets content_detail and contentPic, which the upload
        // phases and SubmitActivity read later.
        List<EditData> editList = editor.buildEditData();
        dealEditData(editList);
        theme = edt_actiTheme.getText().toString();
        startime = tv_startime.getText().toString();
        endtime = tv_endtime.getText().toString();
        province = tv_provinceandcity.getText().toString();
        address = edt_actiaddress.getText().toString();
        sort = tv_sort.getText().toString();
        money = edt_actiMoney.getText().toString();
        personers = edt_persons.getText().toString();
        sign_endtime = tv_attendtime.getText().toString();
        phone = edt_phone.getText().toString();
        sign_need = tv_attendneed.getText().toString();
        // Price, head count and phone are not required; they are sent as entered, even when empty.
        if (theme.equals("")) {
            CommonUtil.shortToast(this, "活动主题没写");
        } else if (startime.equals("")) {
            CommonUtil.shortToast(this, "活动开始时间没有选择");
        } else if (endtime.equals("")) {
            CommonUtil.shortToast(this, "活动结束时间没有选择");
        } else if (province.equals("")) {
            CommonUtil.shortToast(this, "省份没有选择");
        } else if (address.equals("")) {
            CommonUtil.shortToast(this, "详细地址没有填写");
        } else if (sort.equals("")) {
            CommonUtil.shortToast(this, "活动类别没有选择");
        } else if (saveStr.equals(tag)) {
            CommonUtil.shortToast(this, "活动详情没有内容");
        } else if (sign_endtime.equals("")) {
            CommonUtil.shortToast(this, "报名截止时间没选择");
        } else if (sign_need.equals("")) {
            CommonUtil.shortToast(this, "报名需填没有选择");
        } else if (selectedPic.size() == 0) {
            CommonUtil.shortToast(this, "还没添加主题照片");
        } else {
            CommonUtil.errorLog("sign_endtime=", sign_endtime);
            // Disabled before uploading starts; it is re-enabled only on the failure paths of
            // uploadImages and SubmitActivity.
            send.setBackgroundColor(getResources().getColor(R.color.darkgray));
            send.setClickable(false);
            uploadImages(0);
        }
    }

    /**
     * Opens the category picker, reusing the region popup's wheels, lists and buttons. The left
     * wheel shows top-level categories and the right wheel shows the children of the selected one.
     * current_sort_id is always a child id.
     */
    public void getSortData() {
        loadingdialog.show();

        String url = Url.PhpUrl + "activity/category?app_token=" + StaticData.sp.getString("apptoken", "");
        RequestManager.requestData(Method.GET,
                url,
                SortData.class,
                null,
                "sort",

                new Response.Listener<SortData>() {

                    @Override
                    public void onResponse(SortData response) {
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();

                        }

                        if (response != null && response.activity_categories != null) {
                            // The top-level names go into provincelist, which the province picker
                            // also uses; opening either picker replaces the other's wheel data.
                            sortdatas = response.activity_categories;
                            provincelist.clear();
                            citylists.clear();
                            // These are parallel lists indexed like the left wheel. For example,
                            // categories A with children x(3) and y(4), and B with child z(9):
                            // choosing B shows [z] and sets current_sort_id to 9.
                            sortchildname = new ArrayList<ArrayList<String>>();
                            sortchildid = new ArrayList<ArrayList<Integer>>();
                            for (int i = 0; i < sortdatas.size(); i++) {
                                provincelist.add(sortdatas.get(i).name);
                                ArrayList<String> mlist = new ArrayList<String>();
                                ArrayList<Integer> mylist = new ArrayList<Integer>();
                                for (int j = 0; j < sortdatas.get(i).child.size(); j++) {
                                    mlist.add(sortdatas.get(i).child.get(j).name);
                                    mylist.add(sortdatas.get(i).child.get(j).id);

                                }
                                sortchildname.add(mlist);
                                sortchildid.add(mylist);
                            }
                            pickProvince.setData(provincelist);
                            pickProvince.setDefault(0);
                            currnetProvince = provincelist.get(0);
                            // citylists now refers to the first child-name list itself, not a
                            // copy.
                            citylists = sortchildname.get(0);
                            sortids = sortchildid.get(0);

                            pickCity.setData(citylists);
                            pickCity.setDefault(0);
                            currentCity = citylists.get(0);
                            CommonUtil.errorLog("show", "show");
                            current_sort_id = sortids.get(0);
                            showSortPopupWindow(viewGroup);
                            // The shared buttons are rebound to the category popup here, replacing
                            // the region popup's bindings.
                            tv_cancel.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mSortdPopupWindow.isShowing()) {
                                        mSortdPopupWindow.dismiss();

                                    }

                                }
                            });
                            tv_sure.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mSortdPopupWindow.isShowing()) {
                                        mSortdPopupWindow.dismiss();
                                    }
                                    // The label joins parent and child names with no separator,
                                    // whereas the region label uses a space.
                                    tv_sort.setText(currnetProvince + currentCity);
                                    CommonUtil.errorLog("sort id is:", current_sort_id + "");
                                }
                            });
                            // The left wheel's position indexes the parallel child lists, and the
                            // first child becomes the default.
                            pickProvince.setOnSelectListener(new OnSelectListener() {
                                @Override
                                public void endSelect(int id, String text) {
                                    currnetProvince = text;

                                    citylists = sortchildname.get(id);
                                    pickCity.setData(sortchildname.get(id));
                                    pickCity.setDefault(0);
                                    currentCity = citylists.get(0);
                                    sortids = sortchildid.get(id);
                                    current_sort_id = sortids.get(0);


                                }

                                @Override
                                public void selecting(int id, String text) {
                                }
                            });
                            // The right wheel's position indexes sortids, the child id list of the
                            // current top-level category.
                            pickCity.setOnSelectListener(new OnSelectListener() {
                                @Override
                                public void endSelect(int id, String text) {
                                    currentCity = text;
                                    current_sort_id = sortids.get(id);


                                }

                                @Override
                                public void selecting(int id, String text) {
                                }
                            });

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();

                        }

                    }
                });

    }

    /**
     * Acts as a toggle: if the popup is already showing it is dismissed; otherwise it is created
     * on first use, shown at the bottom, and the activity window is dimmed.
     */
    public void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            if (mPopupWindow == null) {
                // The same viewGroup also backs the category popup.
                mPopupWindow = new PopupWindow(view);

                float density = this.getResources().getDisplayMetrics().density;
                // 设置弹出窗体的宽和高
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // 设置弹出窗体可点击
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Being focusable and outside-touchable, together with the background drawable set
                // just above, lets a touch outside or Back close the popup.
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
            // Dims the activity to half opacity while the popup shows; the dismiss listener
            // restores full opacity through the same params object.
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            // Registered on every show, replacing the previous listener. Resetting firstShow lets
            // the next city reply reopen the region popup.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                    firstShow = true;
                }

            });

        }
    }

    /**
     * Same toggle, dimming and restore as showPopupWindow, without the firstShow reset.
     */
    public void showNeedPopupWindow(View view) {
        if (mNeedPopupWindow != null && mNeedPopupWindow.isShowing()) {
            mNeedPopupWindow.dismiss();
        } else {
            if (mNeedPopupWindow == null) {
                mNeedPopupWindow = new PopupWindow(view);
                float density = this.getResources().getDisplayMetrics().density;
                // 设置弹出窗体的宽和高
                mNeedPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mNeedPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // 设置弹出窗体可点击
                mNeedPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mNeedPopupWindow.setFocusable(true);
                mNeedPopupWindow.setOutsideTouchable(true);
            }
            mNeedPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mNeedPopupWindow.update();
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mNeedPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }

            });

        }

    }

    /**
     * Child category ids for the top-level category now shown on the left wheel; replaced whenever
     * that wheel changes.
     */
    private ArrayList<Integer> sortids = new ArrayList<Integer>();

    /**
     * Category variant of the popup toggle, using its own PopupWindow over the shared viewGroup.
     */
    public void showSortPopupWindow(View view) {
        if (mSortdPopupWindow != null && mSortdPopupWindow.isShowing()) {
            mSortdPopupWindow.dismiss();
        } else {
            if (mSortdPopupWindow == null) {
                mSortdPopupWindow = new PopupWindow(view);
                float density = this.getResources().getDisplayMetrics().density;
                // 设置弹出窗体的宽和高
                mSortdPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mSortdPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // 设置弹出窗体可点击
                mSortdPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mSortdPopupWindow.setFocusable(true);
                mSortdPopupWindow.setOutsideTouchable(true);
            }
            mSortdPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mSortdPopupWindow.update();
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mSortdPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }

            });

        }

    }

    /**
     * Picture bar popup. Unlike the other popups, it does not dim the window, and outside touches
     * are not set to dismiss it.
     */
    public void showPopupPhotoWindow(View view) {
        // 一个自定义的布局，作为显示的内容

        if (mPopupPhotoWindow != null && mPopupPhotoWindow.isShowing()) {
            mPopupPhotoWindow.dismiss();
        } else {
            if (mPopupPhotoWindow == null) {
                mPopupPhotoWindow = new PopupWindow(view);

                float density = this.getResources().getDisplayMetrics().density;
                // 设置弹出窗体的宽和高
                mPopupPhotoWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupPhotoWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // 设置弹出窗体可点击
                mPopupPhotoWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupPhotoWindow.setFocusable(true);
                mPopupPhotoWindow.setOutsideTouchable(false);

                mPopupPhotoWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                mPopupPhotoWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            }
            mPopupPhotoWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mPopupPhotoWindow.update();

        }
    }

    /**
     * Toggles the soft keyboard from the editor's current text field. Posting with zero delay runs
     * it after the current click has been handled.
     */
    private void popupInputMethodWindow() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                imm = (InputMethodManager) editor.currentEdt.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 0);

    }

    /**
     * Phase 0 uploads the theme photos and any other phase uploads the editor pictures. Each
     * picture is downscaled and re-encoded as JPEG at quality 40 into the album dir before the
     * batch is posted, and the ids come back through updateImageId. Neither caller passes an empty
     * list: CheckData requires a theme photo, and updateImageId only starts phase 1 when
     * contentPic is non-empty.
     */
    public void uploadImages(int currentUpload) {
        final ArrayList<File> files = new ArrayList<>();
        this.currentUpload = currentUpload;
        ArrayList<String> uploadarray;
        if (currentUpload == 0) {
            uploadarray = selectedPic;
        } else {
            uploadarray = contentPic;
        }
        if (uploadarray.size() != 0) {
            CommonUtil.errorLog("selectedPic.szie", uploadarray.size() + "");
            File[] file = new File[uploadarray.size()];
            for (int i = 0; i < uploadarray.size(); i++) {
                file[i] = new File(uploadarray.get(i));
            }
            for (int j = 0; j < uploadarray.size(); j++) {
                // getSmallBitmap reads the file at uploadarray's j-th path; a null result stops
                // the whole send.
                Bitmap bm = PictureUtil.getSmallBitmap(uploadarray.get(j));
                if (bm == null) {
                    // The picture can no longer be read (say a draft's photo since deleted): the
                    // send stops here and the button is given back.
                    CommonUtil.shortToast(this, "图片上传失败");
                    send.setBackgroundColor(getResources().getColor(R.color.huiactivity_textcolor));
                    send.setClickable(true);
                    return;
                }
                // The copy's name is "small_", the index, then the original file name. For
                // example, index 2 of /x/a.jpg gives small_2a.jpg, so two pictures with the same
                // name do not collide.
                try (FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_" + j + file[j].getName()))) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The upload array now points at the compressed copies, not the originals.
                file[j] = new File(PictureUtil.getAlbumDir(), "small_" + j + file[j].getName());
                String temppath = file[j].getPath();
                CommonUtil.errorLog("url", temppath);
                tempimags.add(temppath);
            }
            // The final argument carries the phase to the uploader; the URL is the same for both
            // phases.
            if (currentUpload == 0) {
                post = new HttpMultipartPost(WriteActiActivity.this, Url.CqpUrl + "/imageUpload?type=1&", "file", file, 0);
            } else {
                post = new HttpMultipartPost(WriteActiActivity.this, Url.CqpUrl + "/imageUpload?type=1&", "file", file, 1);
            }
            post.setmUpdateImgId(this);
            post.execute();

        } else {
            CommonUtil.shortToast(this, "请上传图片！");
        }
    }

    /**
     * Called with the server ids of the batch just uploaded. For example, with 3 theme copies and
     * 2 editor copies in tempimags, the editor phase returns 2 ids and deletes entries 3 and 4.
     * Then either the editor phase starts or the form is submitted.
     */
    @Override
    public void updateImageId(ArrayList<Integer> iamgeId) {
        // The copies just uploaded are the last ones added to tempimags.
        for (int i = 0; i < iamgeId.size(); i++) {//删除多余图片
            PictureUtil.deleteTempFile(tempimags.get(tempimags.size() - iamgeId.size() + i));
        }
        // After the theme phase, the editor phase runs only if the body has pictures; otherwise
        // the form is submitted with theme ids alone.
        if (currentUpload == 0) {
            theme_imgids = iamgeId;
            CommonUtil.errorLog("theme_imgids.size=", theme_imgids.size() + "");
            if (contentPic.size() != 0) {
                uploadImages(1);
            } else {
                SubmitActivity();
            }

        } else {
            detail_imgids = iamgeId;
            CommonUtil.errorLog("detail_imgids.size=", detail_imgids.size() + "");
            SubmitActivity();
        }
    }

    /**
     * Text fields go in the POST body, while image ids go in the query string as repeated array
     * parameters. Example: theme ids 5 and 7 and detail id 9 give
     * activity?themeImages[]=5&themeImages[]=7&detailImages[]=9. A response with msg clears the
     * draft and closes the screen; a response with error, or a network error, is shown and the
     * send button is given back for another try.
     */
    public void SubmitActivity() {
        String url = Url.PhpUrl + "activity?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", StaticData.sp.getString("apptoken", ""));
        map.put("title", theme);
        map.put("start_time", startime);
        map.put("end_time", endtime);
        map.put("province_id", current_pro_id + "");
        map.put("city_id", current_city_id + "");
        map.put("address", address);
        map.put("content", content_detail);
        map.put("category_id", current_sort_id + "");
        map.put("price", money);
        map.put("persons", personers);
        map.put("deadline", sign_endtime);
        map.put("tel", phone);
        // Flags are 0 or 1, set by the attend-need popup's confirm button or restored with the draft.
        map.put("is_mobile", phonesele + "");
        map.put("is_name", namesele + "");
        // The first theme id has no leading ampersand because the URL already ends in "?"; every
        // detail id is appended with one.
        String themeImages = "";
        for (int i = 0; i < theme_imgids.size(); i++) {
            if (i == 0) {
                themeImages += "themeImages[]=" + theme_imgids.get(i);
            } else {
                themeImages += "&themeImages[]=" + theme_imgids.get(i);
            }
        }
        String contentimages = "";
        for (int i = 0; i < detail_imgids.size(); i++) {
            contentimages += "&detailImages[]=" + detail_imgids.get(i);
        }
        // Detail ids are appended only when the current body has pictures, so ids left over from
        // an earlier attempt are not sent for a body without them.
        if (contentPic.size() == 0) {

            url += themeImages;
        } else {
            url += themeImages + contentimages;
        }

        RequestManager.requestData(Method.POST,
                url,
                Common_Data.class,
                map,
                "sendact",

                new Response.Listener<Common_Data>() {

                    @Override
                    public void onResponse(Common_Data response) {
                        // Success is judged by a non-null msg. A successful publish wipes the
                        // draft before closing, so the next visit starts empty.
                        if (response != null && response.msg != null) {
                            CommonUtil.shortToast(WriteActiActivity.this, "发布成功");
                            clearContent();
                            finish();

                        } else if (response != null && response.error != null) {
                            CommonUtil.shortToast(WriteActiActivity.this, "错误" + response.error);
                            send.setBackgroundColor(getResources().getColor(R.color.huiactivity_textcolor));
                            send.setClickable(true);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        CommonUtil.shortToast(WriteActiActivity.this, "服务器错误");
                        send.setBackgroundColor(getResources().getColor(R.color.huiactivity_textcolor));
                        send.setClickable(true);
                    }
                });

    }

    /**
     * Grid adapter over selectedPic: one cell per picture with a delete badge, plus a trailing
     * plus cell while fewer than 6 are chosen.
     */
    private class ActiGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Caches the two image views of a recycled cell and sizes the picture square, at one sixth
         * of StaticData.ScreenWidth.
         */
        public class ViewHolder {

            public ImageView image;
            public ImageView img_del;

            public ViewHolder(View itemView) {
                image = (ImageView) itemView.findViewById(R.id.gridview_item_img);
                img_del = (ImageView) itemView.findViewById(R.id.delete_img);
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.width = StaticData.ScreenWidth / 6;
                params.height = params.width;
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        public ActiGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Shows one extra cell, the plus button, until 6 pictures are chosen. For example, 3
         * pictures give 4 cells with the plus at index 3, and 6 pictures give 6 cells.
         */
        @Override
        public int getCount() {
            return (selectedPic.size() == 6 ? 6 : selectedPic.size() + 1);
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_img_upload_gridview, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The index equal to the list size is the plus cell, which has no delete badge.
            if (position == selectedPic.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.plus));
                holder.img_del.setVisibility(View.GONE);
            } else {
                holder.image.setImageBitmap(BitmapUtils.decodeBitmapFromSDCard(selectedPic.get(position), 320, 320));
                holder.img_del.setVisibility(View.VISIBLE);
                // Removes the position captured when this cell was bound, then redraws so that
                // indexes and the plus cell shift to match.
                holder.img_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPic.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }


}
