/*
 * Shows a swipe-refresh list of activities for one province, fetched by paged HTTP GET and
 * filtered either by a whole month or by one day picked on a wheel. The date lives in currentYear,
 * currentMonth and currentDay, and every listener rebuilds currentTime from them as "YYYY-MM" in
 * month mode or "YYYY-MM-DD" in day mode. getRequestUrl and getRefDataUrl put currentTime into the
 * query as month= or time=, chosen by currentselected. onCreateView must run initView, which also
 * calls initDayPicker, before the first request so that currentTime is set. After changing the
 * date, each listener calls loadFirstPage to reload the list.
 */
package com.solririo.cqp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lantouzi.wheelview.MyWheelView;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.HuiactivityAllAdapter;
import com.solririo.cqp.pojo.Fragmentpage1Data;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragment.BaseSwipeRefreshFragment;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * The first type argument is the response class that getResponseDataClass returns and
 * addArrayListData receives.
 */
public class HuiFragmentpage2 extends BaseSwipeRefreshFragment<Fragmentpage1Data, Fragmentpage1Data.Data> {
    /**
     * Set by newfragment and replaced in onAttach, which runs before onCreateView, so the adapter
     * gets the context the fragment is attached to.
     */
    private Context mContext;

    private ArrayList<String> testdata = new ArrayList<>();

    private HuiactivityAllAdapter huiactivityAllAdapter;

    //时日picker
    private MyWheelView myWheelView;
    /**
     * Three parallel lists for the wheel: days holds day numbers, dates their "N日" labels and
     * weekofdates their weekday labels, so index i in each refers to the same day.
     */
    private ArrayList<String> dates;
    private ArrayList<String> weekofdates;
    private ArrayList<Integer> days;
    private ListView listView;
    /**
     * Months are 1 to 12 here, because each read of Calendar.MONTH, which counts from zero, is
     * incremented.
     */
    private int currentYear,currentMonth,currentDay;
    private RelativeLayout rela_dayormon;

    //设置URL所需要的时间信息等
    private String currentTime;

    private RelativeLayout rela_plus,rela_minus;
    private ImageView img_plus,img_minus;
    private LinearLayout line_daypickerLayout;

    private int tempyear ,tempmonth ,tempday;
    /**
     * Public so other code can request a refresh; onResume reloads once and then clears it.
     */
    public boolean reloading = false;//判断是否需要重新加载
    /**
     * True means day mode: the query uses time= with a full date, and false means month= with year
     * and month only.
     */
    public boolean currentselected = false;
    /**
     * Last day chosen on the wheel, kept so that a month step stays on the same day number,
     * clamped to the new month's last index.
     */
    private int selectedDay;
    private TextView tv_today,tv_currentmon,tv_sesort,tv_antian;
    private RelativeLayout rela_todaylayout;
    /**
     * Province filter read from shared preferences under "actprovinceId", 0 when absent, and
     * re-read on resume only when reloading is set.
     */
    private int provinceId;


    /**
     * Static factory that only stores the context; no argument bundle is set, so a re-created
     * fragment gets its context from onAttach.
     */
    public static HuiFragmentpage2 newfragment(Context context) {
        HuiFragmentpage2 newfg = new HuiFragmentpage2();
        newfg.mContext = context;
        return newfg;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout_ attributes on the layout's root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_page2, null);

        // Must come first: it fills the views and sets currentTime, which the request at the end
        // of this method builds its URL from.
        initView(view);
        initArrayListData();
        initSwipeLayoutData(view, R.id.id_swipe_ly);
        initListViewData(view, R.id.id_listview);
        // The adapter is built over mList, the list the base class fills from setArrayListData.
        initPullLoadArrayAdaperData(new HuiactivityAllAdapter(mContext,0,mList));

        initData();

        // At this point currentselected is still false, so the first request asks for the current
        // month with month=YYYY-MM.
        startExecuteRequest(Request.Method.GET);

        return view;
    }


    public void initView(View v){
        img_minus = (ImageView) v.findViewById(R.id.img_minus);
        img_plus = (ImageView) v.findViewById(R.id.img_plus);
        line_daypickerLayout = (LinearLayout) v.findViewById(R.id.line_daypickerLayout);
        myWheelView = (MyWheelView)v.findViewById(R.id.mywheelview);
        tv_currentmon = (TextView) v.findViewById(R.id.tv_currentmonth);
        tv_today = (TextView) v.findViewById(R.id.tv_today);
        tv_sesort = (TextView) v.findViewById(R.id.tv_selesort);
        tv_antian = (TextView) v.findViewById(R.id.tv_antian);
        rela_minus = (RelativeLayout) v.findViewById(R.id.rela_minus);
        rela_plus = (RelativeLayout) v.findViewById(R.id.rela_plus);
        rela_todaylayout = (RelativeLayout) v.findViewById(R.id.rela_todaylayout);
        provinceId = StaticData.sp.getInt("actprovinceId", 0);

        //切换至按日选择，恢复暂存的日期并重新加载数据
        tv_antian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before initDayPicker so that the currentTime it builds already has the day
                // part.
                currentselected = true;
                tv_sesort.setTextColor(getResources().getColor(R.color.default_font_color));
                tv_sesort.setBackgroundResource(R.mipmap.mon_white);
                tv_antian.setTextColor(getResources().getColor(R.color.white));
                tv_antian.setBackgroundResource(R.mipmap.day_red);
                tv_today.setText("今天");
                myWheelView.setVisibility(View.VISIBLE);
                // initDayPicker resets the year, month, day and temp fields to today's date,
                // rebuilds the day lists and re-registers every picker listener, so the date the
                // screen is on is kept aside first, copied back and its month put on the wheel.
                int year = currentYear, month = currentMonth, day = currentDay;
                initDayPicker();
                currentYear = year;
                currentMonth = month;
                currentDay = day;
                // The lists are rebuilt for the restored month, because initDayPicker filled them
                // for today's month.
                days =  CommonUtil.getdays(currentMonth);
                dates.clear();
                weekofdates.clear();
                for (int i = 0; i < days.size(); i++) {
                    dates.add(String.valueOf(days.get(i))+"日");
                    weekofdates.add(CommonUtil.getWeekofDay(currentMonth,days.get(i)));
                }
                myWheelView.setItems(weekofdates,dates);
                // Wheel positions start at 0 and the code reads position p as day p+1, so day 15
                // is index 14.
                myWheelView.selectIndex(currentDay-1);
                myWheelView.setMinSelectableIndex(0);
                myWheelView.setMaxSelectableIndex(myWheelView.getItems().size()-1);
                //时间信息
                if (currentMonth < 10) {
                    if (currentselected) {//选中按日选择
                        if (currentDay < 10) {
                            currentTime = currentYear + "-0" + currentMonth + "-0" + currentDay;
                        } else {
                            currentTime = currentYear + "-0" + currentMonth + "-" + currentDay;
                        }
                    } else {
                        currentTime = currentYear + "-0" + currentMonth;
                    }
                } else {
                    if (currentselected) {//选中按日选择
                        if (currentDay < 10) {
                            currentTime = currentYear + "-" + currentMonth + "-0" + currentDay;
                        } else {
                            currentTime = currentYear + "-" + currentMonth + "-" + currentDay;
                        }
                    } else {
                        currentTime = currentYear + "-" + currentMonth;
                    }
                }
                //设置当前月份
                tv_currentmon.setText(currentYear+"年"+currentMonth+"月");
                // Reloads the list from the first page with the new day-mode currentTime.
                loadFirstPage(false);

            }
        });

        //切换至按月选择
        tv_sesort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentselected = false;
                tv_sesort.setTextColor(getResources().getColor(R.color.white));
                tv_sesort.setBackgroundResource(R.mipmap.mon_red);
                tv_antian.setTextColor(getResources().getColor(R.color.default_font_color));
                tv_antian.setBackgroundResource(R.mipmap.day_white);
                tv_currentmon.setText(currentYear+"年"+currentMonth+"月");
                tv_today.setText("本月");
                // Month mode hides the day wheel and sends only the month of currentTime.
                myWheelView.setVisibility(View.GONE);
                // Cuts "YYYY-MM-DD" to its first seven characters, "YYYY-MM", and leaves a string
                // already in that form unchanged, assuming a four-digit year.
                currentTime = currentTime.substring(0, 7);
                loadFirstPage(false);
            }
        });


        //构建日期
        Calendar calendar = Calendar.getInstance();
        // initDayPicker below recomputes these values and currentDay, so this block only sets the
        // month label and the month-mode currentTime first.
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentMonth++;
        tv_currentmon.setText(currentYear+"年"+currentMonth+"月");
        //时间信息
        if (currentMonth < 10) {
            currentTime = currentYear + "-0" + currentMonth;
        } else {
            currentTime = currentYear + "-" + currentMonth;
        }

        initDayPicker();
    }

    //判断是否需要重新加载，需要时为true，加载后重置为false
    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.errorLog("HuiFragmnetpage2 ","onResume");

        // loadFirstPage rebuilds the URL, so the newly read provinceId takes effect in this
        // reload.
        if (reloading){
            provinceId = StaticData.sp.getInt("actprovinceId", 0);
            CommonUtil.errorLog("reloading","reloading...");
            loadFirstPage(false);
            reloading = false;
        }

    }


    /**
     * Resets the date to today, rebuilds the lists and currentTime, fills the wheel, and registers
     * the listeners for "today", wheel selection and the month steps. It runs from initView and
     * again on each switch to day mode; each run registers the listeners again with fresh lists.
     */
    public void initDayPicker(){
            dates = new ArrayList<>();
            weekofdates = new ArrayList<>();
            days= new ArrayList<>();

    //构建日期
    Calendar calendar = Calendar.getInstance();
    currentYear = calendar.get(Calendar.YEAR);
    currentMonth = calendar.get(Calendar.MONTH);
    currentMonth++;
    // DAY_OF_MONTH starts at 1, unlike MONTH, so it needs no increment.
    currentDay = calendar.get(Calendar.DAY_OF_MONTH);

    //时间信息
    if (currentMonth < 10) {
        // In day mode, month 11, day 5 gives "Y-11-05", and month 4, day 20 gives "Y-04-20".
        if (currentselected){
            if (currentDay<10){
                currentTime = currentYear+"-0"+currentMonth+"-0"+currentDay;
            }else {
                currentTime = currentYear+"-0"+currentMonth+"-"+currentDay;
            }
        }else {
            currentTime = currentYear + "-0" + currentMonth;
        }
    } else {
        if (currentselected){
            if (currentDay<10){
                currentTime = currentYear+"-"+currentMonth+"-0"+currentDay;
            }else {
                currentTime = currentYear+"-"+currentMonth+"-"+currentDay;
            }
        }else {
            currentTime = currentYear + "-" + currentMonth;
        }
    }

    CommonUtil.errorLog("currentTime=", "" + currentTime);
    tv_currentmon.setText(currentYear+"年"+currentMonth+"月");
    //显示当月各天的日期
    days =  CommonUtil.getdays(currentMonth);
    for (int i = 0; i < days.size(); i++) {
        dates.add(String.valueOf(days.get(i))+"日");
        weekofdates.add(CommonUtil.getWeekofDay(currentMonth,days.get(i)));
    }
    myWheelView.setItems(weekofdates,dates);
    myWheelView.selectIndex(currentDay-1);
    //回到今天
    rela_todaylayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This reads the calendar captured when initDayPicker last ran, so "today" is that
            // run's date and is not read again on each click.
            currentYear = calendar.get(Calendar.YEAR);
            currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            currentMonth = calendar.get(Calendar.MONTH);
            currentMonth++;
            tv_currentmon.setText(currentYear+"年"+currentMonth+"月");
            //显示day
            days =  CommonUtil.getdays(currentMonth);
            dates.clear();
            weekofdates.clear();

            for (int i = 0; i < days.size(); i++) {
                dates.add(String.valueOf(days.get(i))+"日");
                weekofdates.add(CommonUtil.getWeekofDay(currentMonth,days.get(i)));
            }
            myWheelView.setItems(weekofdates,dates);
            myWheelView.selectIndex(currentDay-1);

            // The selectable range spans the whole month, from index 0 to the last day.
            myWheelView.setMinSelectableIndex(0);
            myWheelView.setMaxSelectableIndex(myWheelView.getItems().size()-1);

        // The mode is checked again here, so "today" sends a month query in month mode and a day
        // query in day mode.
        if (currentMonth < 10) {
            if (currentselected){
                if (currentDay<10){
                    currentTime = currentYear+"-0"+currentMonth+"-0"+currentDay;
                }else {
                    currentTime = currentYear+"-0"+currentMonth+"-"+currentDay;
                }
            }else {
                currentTime = currentYear + "-0" + currentMonth;
            }
        } else {
            if (currentselected){
                if (currentDay<10){
                    currentTime = currentYear+"-"+currentMonth+"-0"+currentDay;
                }else {
                    currentTime = currentYear+"-"+currentMonth+"-"+currentDay;
                }
            }else {
                currentTime = currentYear + "-" + currentMonth;
            }
        }
        loadFirstPage(false);
        }
    });



    // Only the final selection acts; the change callback is left empty, so a reload happens once
    // per pick.
    myWheelView.setOnWheelItemSelectedListener(new MyWheelView.OnWheelItemSelectedListener() {
        @Override
        public void onWheelItemChanged(MyWheelView wheelView, int position) {

        }
        @Override
        public void onWheelItemSelected(MyWheelView wheelView, int position) {
            // The day is mapped through days, and the year and month stay as they are, so the pick
            // applies to the month shown on the wheel.
            selectedDay = days.get(position);
            currentDay = selectedDay;
        if (currentMonth < 10) {
            if (currentselected){
               if (currentDay<10){
                   currentTime = currentYear+"-0"+currentMonth+"-0"+currentDay;
               }else {
                   currentTime = currentYear+"-0"+currentMonth+"-"+currentDay;
               }
            }else {
                currentTime = currentYear + "-0" + currentMonth;
            }
        } else {
            if (currentselected){
                if (currentDay<10){
                    currentTime = currentYear+"-"+currentMonth+"-0"+currentDay;
                }else {
                    currentTime = currentYear+"-"+currentMonth+"-"+currentDay;
                }
            }else {
                currentTime = currentYear + "-" + currentMonth;
            }
        }
            loadFirstPage(false);
        }
    });

    //点击减号来选择月份
    rela_minus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Stepping back from month 1 wraps to month 12 of the previous year.
            if (currentMonth != 1){
                currentMonth = currentMonth - 1;
            }else {
                currentMonth = 12;
                currentYear = currentYear - 1;
            }
            tv_currentmon.setText(currentYear+"年"+currentMonth+"月");
    //显示
    days =  CommonUtil.getdays(currentMonth);
    dates.clear();
    weekofdates.clear();
    for (int i = 0; i < days.size(); i++) {
            dates.add(String.valueOf(days.get(i))+"日");
            weekofdates.add(CommonUtil.getWeekofDay(currentMonth,days.get(i)));
    }

                myWheelView.setItems(weekofdates,dates);
                // With selectedDay 31 and a new month whose list has 30 entries, min(29, 30)
                // selects index 29, that is day 30.
                myWheelView.selectIndex(Math.min(dates.size()-1, selectedDay - 1));

                myWheelView.setMinSelectableIndex(0);
                myWheelView.setMaxSelectableIndex(myWheelView.getItems().size()-1);
            // currentDay is read back from the wheel so that it matches the clamped index, not the
            // stale selectedDay.
            currentDay = myWheelView.getSelectedPosition()+1;

    // currentTime is rebuilt in the current mode, so in month mode this step only changes the
    // month queried.
    if (currentMonth < 10) {
        if (currentselected){
            if (currentDay<10){
                currentTime = currentYear+"-0"+currentMonth+"-0"+currentDay;
            }else {
                currentTime = currentYear+"-0"+currentMonth+"-"+currentDay;
            }
        }else {
            currentTime = currentYear + "-0" + currentMonth;
        }
    } else {
        if (currentselected){
            if (currentDay<10){
                currentTime = currentYear+"-"+currentMonth+"-0"+currentDay;
            }else {
                currentTime = currentYear+"-"+currentMonth+"-"+currentDay;
            }
        }else {
            currentTime = currentYear + "-" + currentMonth;
        }
    }

                // Stores the navigated date.
                tempyear = currentYear;
                tempmonth = currentMonth;
                tempday = currentDay;

            loadFirstPage(false);
        }
    });

//点击加号来选择月份
    rela_plus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Stepping forward from month 12 wraps to month 1 of the next year.
           if (currentMonth != 12){
                currentMonth = currentMonth + 1;
            }else {
                currentMonth = 1;
                currentYear = currentYear + 1;
            }
            tv_currentmon.setText(currentYear+"年"+currentMonth+"月");
            //显示day
            days =  CommonUtil.getdays(currentMonth);
            dates.clear();
            weekofdates.clear();
            for (int i = 0; i < days.size(); i++) {
                dates.add(String.valueOf(days.get(i))+"日");
                weekofdates.add(CommonUtil.getWeekofDay(currentMonth,days.get(i)));
            }

            myWheelView.setItems(weekofdates,dates);
            // The same clamp as the previous-month step, so a day missing from the new month falls
            // back to its last listed day.
            myWheelView.selectIndex(Math.min(dates.size()-1, selectedDay - 1));

            myWheelView.setMinSelectableIndex(0);
            myWheelView.setMaxSelectableIndex(myWheelView.getItems().size()-1);
            // The day is kept in step with the wheel so that the day-mode query below matches what
            // is shown.
            currentDay = myWheelView.getSelectedPosition()+1;

            if (currentMonth < 10) {
                if (currentselected){
                    if (currentDay<10){
                        currentTime = currentYear+"-0"+currentMonth+"-0"+currentDay;
                    }else {
                        currentTime = currentYear+"-0"+currentMonth+"-"+currentDay;
                    }
                }else {
                    currentTime = currentYear + "-0" + currentMonth;
                }
            } else {
                if (currentselected){
                    if (currentDay<10){
                        currentTime = currentYear+"-"+currentMonth+"-0"+currentDay;
                    }else {
                        currentTime = currentYear+"-"+currentMonth+"-"+currentDay;
                    }
                }else {
                    currentTime = currentYear + "-" + currentMonth;
                }
            }
            // The navigated date is kept in the temp fields, as in the previous-month step.
            tempyear = currentYear;
            tempmonth = currentMonth;
            tempday = currentDay;
            loadFirstPage(false);

        }
    });

    //初始化临时变量
    tempyear = currentYear;
    tempmonth = currentMonth;
    tempday = currentDay;

    }





    @Override
    protected String getRequestUrl() {
        // For example, in month mode with month 3 and province 5 this asks for
        // month=Y-03&provinceId=5, first page, 20 items.
        if (!currentselected){
            //获取月份
            return Url.PhpUrl+"activity/index?type=0&month="+ currentTime +"&provinceId="+provinceId+"&page=1&size=20";
        }
        //按日获取
        return Url.PhpUrl+"activity/index?type=0&time="+ currentTime +"&provinceId="+provinceId+"&page=1&size=20";
    }

    @Override
    protected Class<Fragmentpage1Data> getResponseDataClass() {
        return Fragmentpage1Data.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        // No body parameters; everything the server needs is in the query string.
        return null;
    }

    @Override
    protected void addArrayListData(Fragmentpage1Data response) {
        // A null response or null data leaves the list as it was; 20 matches size=20 in both URL
        // builders.
        if (response != null && response.data != null){
            setArrayListData(response.data);
            setPageSize(20);
        }

    }

    @Override
    protected void errorData(VolleyError volleyError) {
        // Only the base class handling runs; the date and mode fields are kept, so a retry uses
        // the same query.
        super.errorData(volleyError);

    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // Used for page loads, with the page and size filled in; the mode check matches
        // getRequestUrl, so both send the same filter.
        String refdataurl = null;
        if (currentselected){
            // currentTime and provinceId are joined into the pattern before formatting; they hold
            // only digits and dashes, so only the two %d take page and size.
            refdataurl =  String.format(Url.PhpUrl+"activity/index?type=0&time="+ currentTime +"&provinceId="+provinceId+"&page=%d&size=%d",page, size);
        }else {
            refdataurl =  String.format(Url.PhpUrl+"activity/index?type=0&month="+ currentTime +"&provinceId="+provinceId+"&page=%d&size=%d",page, size);
        }

        return refdataurl;
    }
}
