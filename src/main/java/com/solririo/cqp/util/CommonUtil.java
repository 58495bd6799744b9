/*
 * Static helpers with no business logic of their own, grouped as input checks, display and
 * logging, file and storage access, view and bitmap work, and network-backed actions. postsComment
 * is the one piece with a round trip: it sends a comment to the server built from Url.CqpUrl,
 * reports through shortToast and broadcasts a PostComment event for screens to refresh. getToday
 * writes times in the same pattern that CompareTime parses, so its output can be compared
 * directly. The mutable state is the id counter behind the synchronized getUniqueString, plus the
 * two country collections, which stay empty until initCountryPicker fills them.
 */
package com.solririo.cqp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solririo.cqp.BaseApplication;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.eventdata.PostComment;
import com.solririo.cqp.pojo.Common_Data;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.utils.BitmapUtils;
import com.wzl.vandan.dialog.VandaAlert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**所有通用的跟业务无关的工具类
 * 错误日志：errorLog("str", "error")  信息日志：infoLog("str", "error")
 */
public class CommonUtil {

    /**
     * 验证手机号码
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$";

    /**
     * 验证邮箱
     */
    public static final String REGEX_EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    /**
     * Matches the whole string as 15 digits, 18 digits, or 17 digits followed by a digit or an X
     * in either case.
     */
    public static final String REGEX_CARDNUMBERE = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";


    /**
     * Highest counter value getUniqueString appends before the counter wraps back to 0, so the
     * suffix ranges over 0 to 99999.
     */
    private static final int MAX_GENERATE_COUNT = 99999;

    /**
     * Shared by every caller of getUniqueString, which only reads and changes it inside its
     * synchronized body.
     */
    private static int generateCount = 0;

    //手机号区号
    public static ArrayList<String> countries = new ArrayList<String>();
    /**
     * countries keeps the picker's display order, and country_map maps each of those same labels
     * to a dialing prefix; both are only filled by initCountryPicker.
     */
    public static Map<String, String> country_map = new HashMap<String, String>();


    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
        // Returns true only when there is an active network and it reports itself connected; no
        // active network gives false.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return !(info == null || !info.isConnected());
    }

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only input counts as empty, so "  " gives true, as do null and "".
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

    /**
     * 判断字符串是否不为空
     *
     * @param str
     * @return
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 短显示Toast
     *
     * @param str
     */
    public static void shortToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     *
     * 长显示Toast
     *
     * @param str
     */
    public static void longToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    /**
     * 错误日志
     *
     * @param str
     * @param error
     */
    public static void errorLog(String str, String error) {
        Log.e("-----------" + str + "-----------", error);
    }

    /**
     * 信息日志
     *
     * @param str
     * @param error
     */
    public static void infoLog(String str, String error) {
        Log.i("-----------" + str + "-----------", error);
    }

    /**
     * 正则验证手机号
     *
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // Pattern.matches needs the whole string to match, so an 11-digit number such as
        // 13812345678 passes, while the same number with a leading +86 or a space fails.
        return Pattern.matches(REGEX_MOBILE, mobile);

    }

    /**
     * 正则验证email
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        return Pattern.matches(REGEX_EMAIL, email);

    }

    /**
     * 正则验证身份证
     * @param cardNum
     * @return
     */
    public static boolean isCardNumber(String cardNum){
        return Pattern.matches(REGEX_CARDNUMBERE, cardNum);
    }



    /**
     * 生成唯一id的方式
     * @return id
     */
    public static synchronized String getUniqueString() {
        // The check runs before the counter is used, so 99999 is still emitted once and the next
        // call starts again at 0.
        if (generateCount > MAX_GENERATE_COUNT) {
            generateCount = 0;
        }
        // The id is the millisecond clock with the counter appended as text, e.g. clock 123456
        // with counter 42 gives "12345642"; calls within the same millisecond differ by their
        // counter.
        String id = Long.toString(System.currentTimeMillis()) + Integer.toString(generateCount);
        generateCount++;
        return id;
    }

    /**
     * Copies the image behind a content Uri to photopath, compresses that file in place, and
     * returns the path only if the result reads back as a bitmap, otherwise null.
     */
    public static String TakePhotoAndcreateDir(Uri uri, String photopath) {

        // The stream is opened before any check and is closed by try-with-resources on every
        // return path, including the early null for an empty path.
        try (InputStream inputStream = BaseApplication.getContext().getContentResolver().openInputStream(uri)) {

            if(TextUtils.isEmpty(photopath)) {
                return null;
            }
            File file = new File(photopath);
            File fileparent=file.getParentFile();
            fileparent.mkdirs();
            // Any earlier file at the path is removed first, so the copy never appends to old
            // data.
            if (file.exists() || file.length() > 0) {
                //删除文件
                file.delete();
            }
            //创建新文件
            file.createNewFile();

            //文件写入sd卡
            BitmapUtils.copyFile(inputStream, file);
            //压缩图片，文件写入sd卡
            BitmapUtils.compressImageFromFile(photopath);

            //完成写入
            //防止取名出错或者其它意外情况，检测文件是否真实存在
            if (BitmapUtils.isThisBitmapCanRead(photopath)) {
                // A path is returned only after BitmapUtils confirms the compressed file can be
                // read as a bitmap, so callers can load it directly.
                return photopath;
            }else {
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Both a missing Uri target and any other I/O failure end in null, the same result as
            // an unreadable image.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }



    /**listview 自适应高度
     *
     * @param lt
     */
    public static void setListviewHeightWrap(ListView lt){
        // Sets the ListView's height to the sum of its rows so it can sit expanded inside another
        // scrolling parent; without an adapter nothing changes.
        ListAdapter listAdapter=lt.getAdapter();
        if(listAdapter==null){
            return;
        }
        int totalHeight=0;
        for(int i=0;i<listAdapter.getCount();i++) {
            View listItem = listAdapter.getView(i, null, lt);
            // Rows are measured against the list's current width; before layout getWidth() is 0,
            // so the call is meant to run once the list has been laid out.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(lt.getWidth(),
                    View.MeasureSpec.AT_MOST);
            // A height spec of 0 equals UNSPECIFIED with size 0, so each row takes its natural
            // height.
            listItem.measure(desiredWidth, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params=lt.getLayoutParams();
        // Adds one divider between each pair of rows plus 10 extra pixels, e.g. three 50px rows
        // with 2px dividers give 150 + 4 + 10 = 164.
        params.height=totalHeight+lt.getDividerHeight()*(listAdapter.getCount()-1);
        params.height+=10;
        lt.setLayoutParams(params);
    }


    /**
     * 提交评论
     * @param postid
     * @param info
     * @param edt
     * @param popupWindow
     */
    public static void postsComment(final Context context, final int postid, final String info, final EditText edt, final PopupWindow popupWindow) {
        // The loading dialog stays up until either the response or the error listener dismisses
        // it.
        final Dialog dialog = VandaAlert.createLoadingDialog(context,"");
        dialog.show();
        //发布评论
        String url = Url.CqpUrl + "comment";
        Map<String, String> map = new HashMap<String, String>();
        map.put("postesid", postid + "");
        map.put("info", info);
        // Posts postesid and info as form fields under the request tag "docomment"; the response
        // is parsed into Common_Data, where a non-null msg means success and error carries a
        // reason code.
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "docomment", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                // Dismissal is checked first because the hosting screen may already have closed
                // the dialog.
                if (dialog.isShowing()) dialog.dismiss();
                if (response != null && response.msg != null) {
                    shortToast(context, "评论提交成功");
                    edt.setText("");
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    //发布评论成功，立即通知刷新界面。
                    PostComment postComment = new PostComment();
                    postComment.postid = postid;
                    // The event is built from locally stored login data (custId defaults to -1,
                    // myname to an empty string) and the current time, so listening screens can
                    // show the comment without fetching it again.
                    postComment.commenterId = StaticData.sp.getInt("custId", -1);
                    postComment.name = StaticData.sp.getString("myname", "");
                    postComment.text = info;
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    postComment.time = df.format(new Date());

                    // Subscribers to PostComment on the default EventBus get the new comment here;
                    // the method itself refreshes no view.
                    EventBus.getDefault().post(postComment);
                } else if (response != null && response.error != null) {
                    // Only the two reason codes below have handling; any other error value
                    // produces no feedback.
                    switch (response.error) {
                        case "require_login":
                            context.startActivity(new Intent(context, LoginActivity.class));
                            break;
                        case "insert_fail":
                            shortToast(context, "评论失败");
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) dialog.dismiss();
                // The toast appends the VolleyError's text to the message.
                shortToast(context, "网络错误" + error);
            }
        });
    }

    /**
     * 比较两个字符串时间的大小
     * @param time1
     * @param time2
     * @return  若 time1 <time2 返回true   若 time1 >time2(<=) 返回false;
     */
    public static boolean CompareTime(String time1, String time2) {
        // Both inputs must follow the getToday pattern, minutes included; seconds are not part of
        // it.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        try {
            c1.setTime(df.parse(time1));
            c2.setTime(df.parse(time2));

        } catch (ParseException e) {
            errorLog("CommpareTime() error","时间格式错误");

        }
        // Returns true only when time1 is strictly earlier, so equal times give false, as does a
        // later time1.
        int result = c1.compareTo(c2);
        if (result == 0)
            return false;
        else if (result < 0)
            return true;
        else
            return false;
    }

    /**
     * 得到现在 "yyyy-MM-dd HH:mm"的格式的时间并转换成字符串
     * @return
     */
    public static String getToday(){
        // Produces the same pattern that CompareTime parses.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(new Date());
    }

    /**
     * 转utf-8编码方法
     * @param str
     * @return
     */
    public static String toURLEncoded(String str) {
        // Empty and null input both return an empty string rather than an encoded value.
        String code="";
        if (str == null || str.equals("")) {
            errorLog("toURLEncoded error:",String.valueOf(str));
            return "";
        }
        try{
            // URLEncoder uses form encoding, so spaces become "+", e.g. "a b" turns into "a+b".
            code=URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
            errorLog("str",code);
        }catch(Exception e){
            errorLog("toURLEncoded error:"+str,e.toString());
        }
        // If encoding throws, the initial empty string is returned.
        return code;
    }

    /**
     * URLDecoder解码
     * @param str
     * @return
     */
    public static String getOriginCode(String str) {
       // Reverses toURLEncoded: "+" decodes back to a space, so "a+b" gives "a b".
       String code="";
        if (str == null || str.equals("")) {
            errorLog("getOriginCode error:",String.valueOf(str));
            return "";
        }
        try {
           code= URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return code;
    }


    /**
     * 比较出最大剩余空间的存储路径
     * @param context
     * @return
     */
    public static String getBiggestFreeStorage(Context context) {
        // Returns an empty string if the lookup fails or no volume reports free blocks.
        String result="";
        StorageManager sm=(StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int biggestFreeStorage=0;
        try {
            // getVolumePaths 为隐藏接口，通过反射调用
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            // Invoked by reflection because the StorageManager method is not part of the public
            // API.
            String paths[] = (String[]) getVolumePaths.invoke(sm);
            for (String path : paths) {
               StatFs fs=new StatFs(path);
               // Volumes are ranked by their count of available blocks, and the first path
               // reaching the largest count is kept.
               int freeBlocks= fs.getAvailableBlocks();
               if(freeBlocks>biggestFreeStorage){
                   biggestFreeStorage=freeBlocks;
                   result=path;
               }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 若该文件路径不存在则创建
     * @param ROOT
     * @return
     */
    public static boolean createIfNoExists(String ROOT) {
        // Returns true only when this call created the directories, so a folder that already
        // exists yields false, not true.
        final File mkfile = new File(ROOT);
        boolean success = false;
        if (!mkfile.exists()) {
            success = mkfile.mkdirs();//创建父类文件夹
        }
        return success;
    }

    /**仿微信平台 分享接口 可直接集成
     * @param context
     * @param platformActionListener 如果为空就不回调
     * @param imgurl  如果为空就显示默认图片
     * @param posturl
     * @param title
     * @param posttext
     */
    public static void showShare(Context context, PlatformActionListener platformActionListener,final String imgurl,final String posturl,final String title,final String posttext) {
        // The share SDK is initialised on every call before the share panel is configured.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        String tempTitle=title;
        // A missing or empty title falls back to posttext cut to its first 20 characters, e.g. a
        // 30-character post keeps characters 0 to 19; shorter text is used whole.
        if(tempTitle==null||tempTitle.equals("")) {
            if (posttext.length() >= 20) {
                tempTitle = posttext.substring(0, 20);
            }else {
                tempTitle=posttext;
            }
        }

        //分享形式的title
        //title设置动态文字，最多显示20位
        oks.setTitle(tempTitle);
        //令牌链接，微信和qq分享出去的链接
        oks.setTitleUrl(posturl);
        CommonUtil.errorLog("posturl", posturl);

        // text是分享文本
        oks.setText(posttext);
        // imageUrl是图片的网络路径
        if(imgurl!=null){
            // A null image address falls back to a fixed default share icon; an empty string is
            // passed through as it is.
            oks.setImageUrl(imgurl);
        }else {
            oks.setImageUrl("http://app.community.example:8057/uploads/common/shareicon.png");
        }

        // url在微信、支付宝等平台中使用
        oks.setUrl(posturl);
        // comment是对分享内容的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite("");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(posturl);
        //监听器
        if(platformActionListener!=null)
        oks.setCallback(platformActionListener);

        // 启动分享GUI
        oks.show(context);
    }


    /**手机国家区号选择器 初始化数据
     *
     */
    public static void initCountryPicker() {
        // Both collections are cleared first, so calling this again rebuilds them instead of
        // adding duplicate entries.
        countries.clear();
        country_map.clear();
        countries.add("美国(+1)");
        countries.add("日本(+81)");
        countries.add("泰国(+66)");
        countries.add("马来西亚(+60)");
        countries.add("加拿大(+1)");
        countries.add("澳大利亚(+61)");
        countries.add("菲律宾(+63)");
        countries.add("越南(+84)");
        countries.add("新加坡(+65)");
        countries.add("柬埔寨(+855)");
        countries.add("德国(+49)");
        countries.add("俄罗斯(+7)");
        countries.add("法国(+33)");
        countries.add("芬兰(+358)");
        countries.add("荷兰(+31)");
        countries.add("捷克(+420)");
        countries.add("克罗地亚(+385)");
        countries.add("拉脱维亚(+371)");
        countries.add("卢森堡(+352)");
        countries.add("罗马尼亚(+40)");
        countries.add("马耳他(+356)");
        countries.add("摩纳哥(+377)");
        countries.add("澳门(+853)");
        countries.add("台湾(+886)");
        countries.add("中国(+86)");
        countries.add("香港(+852)");
        countries.add("挪威(+47)");
        countries.add("葡萄牙(+351)");
        countries.add("瑞典(+46)");
        countries.add("瑞士(+41)");
        countries.add("斯洛伐克(+421)");
        countries.add("斯洛文尼亚(+386)");
        countries.add("西班牙(+34)");
        countries.add("希腊(+30)");
        countries.add("匈牙利(+36)");
        countries.add("意大利(+39)");
        countries.add("英国(+44)");
        countries.add("塞浦路斯(+357)");
        countries.add("梵蒂冈(+379)");
        countries.add("土耳其(+90)");
        countries.add("爱尔兰(+353)");
        countries.add("爱沙尼亚(+372)");
        countries.add("奥地利(+43)");
        countries.add("保加利亚(+359)");
        countries.add("比利时(+32)");
        countries.add("冰岛(+354)");
        countries.add("波兰(+48)");
        countries.add("丹麦(+45)");
        // Each label maps to its code with a "00" international prefix, e.g. "日本(+81)" becomes
        // "0081"; the US and Canada labels both map to "001".
        country_map.put("美国(+1)","001");
        country_map.put("日本(+81)","0081");
        country_map.put("泰国(+66)","0066");
        country_map.put("马来西亚(+60)","0060");
        country_map.put("加拿大(+1)","001");
        country_map.put("澳大利亚(+61)","0061");
        country_map.put("菲律宾(+63)","0063");
        country_map.put("越南(+84)","0084");
        country_map.put("新加坡(+65)","0065");
        country_map.put("柬埔寨(+855)","00855");
        country_map.put("德国(+49)","0049");
        country_map.put("俄罗斯(+7)","007");
        country_map.put("法国(+33)","0033");
        country_map.put("芬兰(+358)","00358");
        country_map.put("荷兰(+31)","0031");
        country_map.put("捷克(+420)","00420");
        country_map.put("克罗地亚(+385)","00385");
        country_map.put("拉脱维亚(+371)","00371");
        country_map.put("卢森堡(+352)","00352");
        country_map.put("罗马尼亚(+40)","0040");
        country_map.put("马耳他(+356)","00356");
        country_map.put("摩纳哥(+377)","00377");
        country_map.put("澳门(+853)","00853");
        country_map.put("台湾(+886)","00886");
        country_map.put("中国(+86)","0086");
        country_map.put("香港(+852)","00852");
        country_map.put("挪威(+47)","0047");
        country_map.put("葡萄牙(+351)","00351");
        country_map.put("瑞典(+46)","0046");
        country_map.put("瑞士(+41)","0041");
        country_map.put("斯洛伐克(+421)","00421");
        country_map.put("斯洛文尼亚(+386)","00386");
        country_map.put("西班牙(+34)","0034");
        country_map.put("希腊(+30)","0030");
        country_map.put("匈牙利(+36)","0036");
        country_map.put("意大利(+39)","0039");
        country_map.put("英国(+44)","0044");
        country_map.put("塞浦路斯(+357)","00357");
        country_map.put("梵蒂冈(+379)","00379");
        country_map.put("土耳其(+90)","0090");
        country_map.put("爱尔兰(+353)","00353");
        country_map.put("爱沙尼亚(+372)","00372");
        country_map.put("奥地利(+43)","0043");
        country_map.put("保加利亚(+359)","00359");
        country_map.put("比利时(+32)","0032");
        country_map.put("冰岛(+354)","00354");
        country_map.put("波兰(+48)","0048");
        country_map.put("丹麦(+45)", "0045");



    }



    /**
     * 把byte数转换成相应的字符表示，如Kb或Mb或Gb
     * @param data
     * @return
     */
    public static String formatByte(long data){
        // Every call writes the raw input to the error log.
        CommonUtil.errorLog("data", "data="+data);
        String re = "";
        long kb = 1024L;
        long mb = kb*1024;
        long gb = mb*1024;
        // Keeps at most two decimal places and drops trailing zeros.
        DecimalFormat format=new DecimalFormat("##.##");
        if (data < kb) {
             re = data + "bytes";
        }else if (data < mb) {
            // Units use 1024 steps, so 1536 bytes gives 1536 / 1024 = 1.5 and prints "1.5KB".
            re = format.format(data / (float)kb)+ "KB";
        }else if (data < gb) {
            re = format.format(data / (float)kb/(float)kb)+ "MB";
        }else if(data < gb*1024) {
            re = format.format(data / (float)kb/(float)kb/(float)kb)+ "GB";
        }else {
            // Anything from 1024 GB upward returns the out-of-range text instead of a number.
            re = "超出统计范围";
        }
        return re;
    }

    /**
     * 根据邀请URL 创建二维码bitmap
     *
     * @param invite_url
     * @param imageView
     */
    public static void createQRImage(String invite_url, final ImageView imageView) {
        try {
            //判断URL合法性
            if (invite_url == null || "".equals(invite_url) || invite_url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            int QR_WIDTH = 300;
            int QR_HEIGHT = 300;
            // Encodes the text as UTF-8 into a 300 by 300 module matrix.
            BitMatrix bitMatrix = new QRCodeWriter().encode(invite_url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row, so the point x=5, y=2 lands at index 2 *
                        // 300 + 5 = 605; set modules become opaque black, others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the ImageView keeps its previous image.
            e.printStackTrace();
        }
    }


    /**
     * 将view转换成bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED on both axes lets the view take its natural size, which is
        // then laid out from the origin so the drawing cache has that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache rather than a separate copy.
        return view.getDrawingCache();
    }

    /**
     * 根据月份获取对应的天数
     * @param month
     * @return
     */
    public static ArrayList<Integer> getdays(int month) {
        ArrayList<Integer> days = new ArrayList<Integer>();
        // Months are 1-based, and any value outside 1 to 12 returns an empty list.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                for (int i = 1; i <= 31; i++) {
                    days.add(i);
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                for (int i = 1; i <= 30; i++) {
                    days.add(i);
                }
                break;
            case 2:
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // February uses the current calendar year: 29 days when the year is divisible by 4
                // but not by 100, or is divisible by 400, and 28 otherwise.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    for (int i = 1; i <= 29; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i <= 28; i++) {
                        days.add(i);
                    }
                }
                break;

            default:
                break;
        }
        return days;
    }

    /**
     * 根据月日判断 等于星期几
     * @param mouth
     * @param day
     * @return
     */
    public static String getWeekofDay(int mouth,int day){
        Calendar calendar=Calendar.getInstance();
        // The month argument is 1-based and is turned into Calendar's 0-based month; the year is
        // always the current one.
        calendar.set(calendar.get(Calendar.YEAR), mouth-1, day);
        int number=calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is an unused
        // placeholder and a value of 2 returns the Monday label.
        String [] str= {"","星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        return str[number];
    }

}
