/*
 * Shows one chart for a patient stay: a title and icon, three pageable lists of its values split
 * by period, and a WebView that renders the chart. onAttach creates the controller. onCreateView
 * splits the values, builds the list pages and picks a starting tab. Each tab selection goes
 * through ChartTabListener, which calls loadValues to send that period's request through the
 * controller and then renderChart to load the page. chartDatas and iconPath are read when the view
 * is built, and chartUrl, chartType and stayId are read by the static methods; none of them is
 * assigned here. The bundled HTML stream is opened with the view and closed when the view is
 * destroyed.
 */
package app.chart;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.garrelia.prm.patient.model.ConstantJSDatas;
import com.garrelia.prm.patient.model.ConstantJSValue;
import com.garrelia.prm.patient.model.PatientStay;
import com.sainthilaire.prm.patient.R;


import app.chart.ChartBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import helpers.JsonConverter;
import app.request.RequestFactory2;

import followup.ChartController;
import followup.ChartPagerAdapter;
import followup.ChartValuesCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.auth.AppPreferences;
import app.auth.ReportManager;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.task.BackgroundTask;
import app.patient.settings.SettingsWebViewClient;

import app.util.ChartTypeResolver;

public final class ChartFragment extends Fragment {
    /**
     * Source of the series and the title; it must be non-null before onCreateView, which reads
     * both.
     */
    public ConstantJSDatas chartDatas;
    public int chartType;
    public ChartController chartController;
    public String chartUrl;
    /**
     * Set by ChartTabListener to todayValues, weekValues or allValues, whichever list the last
     * selected tab shows.
     */
    public List chartValues;
    public ArrayList allValues;
    /**
     * Image path loaded into the icon view; loadValues also passes it to every
     * ChartValuesCallback.
     */
    public String iconPath;
    /**
     * Open asset stream of the chart page; null if opening failed or after onDestroyView, and
     * renderChart then logs an error and returns.
     */
    public InputStream htmlStream;
    public ArrayList todayValues;
    public ArrayList weekValues;
    public ViewPager2 pager;
    public TabLayout tabLayout;
    /**
     * Tab position: 0 for today, 1 for week, 2 for all, matching the positions ChartTabListener
     * handles.
     */
    public int selectedTab;
    public SettingsWebViewClient webViewClient;
    public WebView webView;
    public int stayId;

    public ChartFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new controller is made on each attach; loadValues sends all of its requests through
        // it.
        this.chartController = new ChartController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followup_chart, container, false);
        this.pager = view.findViewById(R.id.followup_chart_viewpager);
        ChartPagerAdapter pagerAdapter = new ChartPagerAdapter(this);
        this.pager.setAdapter(pagerAdapter);
        this.webView = view.findViewById(R.id.webview_charts);
        AssetManager assetManager = this.requireContext().getAssets();
        try {
            // If opening fails the stream stays null; the view is still built, and only the chart
            // page is never loaded.
            this.htmlStream = assetManager.open("charts/chartsJS.html");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.allValues = new ArrayList();
        // allValues joins the values of every series in series order, so the all tab mixes series.
        for (ConstantJSDatas.Series series : (List<ConstantJSDatas.Series>) this.chartDatas.getSeries()) {
            this.allValues.addAll(series.getValues());
        }
        ArrayList values = this.allValues;
        this.todayValues = new ArrayList();
        this.weekValues = new ArrayList();
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        for (Object item : values) {
            ConstantJSValue constantJSValue = (ConstantJSValue) item;
            Date date = null;
            try {
                // parse(String) needs only a leading yyyy-MM-dd, so dates that also carry a time
                // of day parse here. A value whose date does not parse is left out of both period
                // lists but stays in allValues.
                date = new SimpleDateFormat("yyyy-MM-dd").parse(constantJSValue.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            calendar.setTime(date);
            Date date2 = calendar.getTime();
            Calendar calendar1 = Calendar.getInstance();
            int currentYear = calendar1.get(Calendar.YEAR);
            int currentWeek = calendar1.get(Calendar.WEEK_OF_YEAR);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            int valueYear = calendar2.get(Calendar.YEAR);
            // A value joins todayValues only if its WEEK_OF_YEAR, under the default locale's week
            // rules, and its calendar year both match the current date, so this list holds the
            // current week's values.
            if(calendar2.get(Calendar.WEEK_OF_YEAR) == currentWeek && valueYear == currentYear) {
                this.todayValues.add(constantJSValue);
            }
            Date date3 = calendar.getTime();
            int month = Calendar.getInstance().get(Calendar.MONTH);
            Calendar calendar3 = Calendar.getInstance();
            calendar3.setTime(date3);
            // A value goes to weekValues when its month matches the current month of the current year.
            if(calendar3.get(Calendar.MONTH) == month && calendar3.get(Calendar.YEAR) == currentYear) {
                this.weekValues.add(constantJSValue);
            }
        }
        // The start tab is today (0) if this week has values, else week (1) if this month has
        // values, else all (2). Example: no values this week but three this month gives tab 1.
        if(this.todayValues.size() > 0) {
            this.selectedTab = 0;
        }
        else if(this.weekValues.size() > 0) {
            this.selectedTab = 0x1;
        }
        else {
            this.selectedTab = 2;
        }
        // The reference date the tab listener sends with every values request.
        String todayStr = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        ChartValueListFragment todayFragment = new ChartValueListFragment(this.todayValues);
        ChartValueListFragment weekFragment = new ChartValueListFragment(this.weekValues);
        ChartValueListFragment allFragment = new ChartValueListFragment(this.allValues);
        // The pager adapter receives the three pages through its fields, in tab order today, week,
        // all.
        pagerAdapter.todayFragment = todayFragment;
        pagerAdapter.weekFragment = weekFragment;
        pagerAdapter.allFragment = allFragment;
        ((TextView)view.findViewById(R.id.followup_chart_title)).setText(this.chartDatas.getTitle());
        ImageView chartImageView = view.findViewById(R.id.chart_icon);
        String[] params = new String[]{this.iconPath};
        // The icon is loaded by a BackgroundTask that receives the image view and the path.
        new BackgroundTask(0, new AppPreferences(11, chartImageView, this.iconPath)).execute(params);
        this.tabLayout = view.findViewById(R.id.followup_chart_tablayout);
        if(this.todayValues.size() > 0) {
            this.selectedTab = 0;
        }
        else if(this.weekValues.size() > 0) {
            this.selectedTab = 0x1;
        }
        else {
            this.selectedTab = 2;
        }
        this.tabLayout.selectTab(this.tabLayout.getTabAt(this.selectedTab), true);
        // The listener is registered before the mediator attaches, so the selections from here on
        // go through ChartTabListener and trigger a load and a render.
        this.tabLayout.addOnTabSelectedListener(new ChartTabListener(this, todayStr));
        // attach rebuilds the tabs from the pager adapter, and ChartBinder configures each new
        // tab.
        new TabLayoutMediator(this.tabLayout, this.pager, new ChartBinder(11, this)).attach();
        // The start tab is selected again because attach replaced the tabs the earlier selection
        // was made on.
        this.tabLayout.selectTab(this.tabLayout.getTabAt(this.selectedTab), true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing and clearing the stream makes a later renderChart log an error instead of
        // reading a closed stream.
        if(this.htmlStream != null) {
            try {
                this.htmlStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.htmlStream = null;
        }
    }

    /**
     * Issues the values request for this chart type. s is the yyyy-MM-dd reference date. i is a
     * tab code (3, 4 or 5), passed through ChartTypeResolver.ordinal before sending.
     */
    public static void loadValues(ChartFragment chartFragment, String s, int i) {
        // The resolved chart type picks the endpoint. Values 3, 4 and 5 request step, sleep and
        // connected-constant values with a period argument; any other value hides the tabs and
        // requests plain constant values.
        int chartTypeInt = ChartTypeResolver.ordinal(chartFragment.chartType);
        String host = chartFragment.iconPath;
        int id = chartFragment.stayId;
        switch(chartTypeInt) {
            case 3:
                ChartController chartController1 = chartFragment.chartController;
                int stepPeriod = ChartTypeResolver.ordinal(i);
                // The controller keeps only the newest request. URL properties go in the order
                // buildUrl fills the path's '%' placeholders: stay UId, stayId, reference date,
                // period.
                NetworkRequest request1 = RequestFactory2.create(ApiEndpoint.GET_MEDICAL_STEP_VALUES, new ChartValuesCallback(chartController1, host, 3), chartController1);
                chartController1.request = request1;
                // The shared ReportManager's secondary object must be a PatientStay, or this cast
                // throws.
                request1.addUrlProperty(((PatientStay)ReportManager.getOrCreateSharedInstance().secondary).getUId());
                chartController1.request.addUrlProperty(id);
                chartController1.request.addUrlProperty(s);
                chartController1.request.addUrlProperty(stepPeriod);
                // execute only queues the request on the executor, so the values arrive after
                // loadValues has returned.
                chartController1.request.execute();
                return;
            case 4:
                ChartController chartController2 = chartFragment.chartController;
                int sleepType = ChartTypeResolver.ordinal(i);
                NetworkRequest sleepRequest = RequestFactory2.create(ApiEndpoint.GET_MEDICAL_SLEEP_VALUES, new ChartValuesCallback(chartController2, host, 2), chartController2);
                chartController2.request = sleepRequest;
                sleepRequest.addUrlProperty(((PatientStay)ReportManager.getOrCreateSharedInstance().secondary).getUId());
                chartController2.request.addUrlProperty(id);
                chartController2.request.addUrlProperty(s);
                chartController2.request.addUrlProperty(sleepType);
                chartController2.request.execute();
                return;
            case 5:
                ChartController chartController3 = chartFragment.chartController;
                int connectedPeriod = ChartTypeResolver.ordinal(i);
                NetworkRequest request2 = RequestFactory2.create(ApiEndpoint.GET_MEDICAL_SIMPLE_CONNECTED_CONSTANT_VALUES, new ChartValuesCallback(chartController3, host, 0), chartController3);
                chartController3.request = request2;
                request2.addUrlProperty(((PatientStay)ReportManager.getOrCreateSharedInstance().secondary).getUId());
                chartController3.request.addUrlProperty(id);
                chartController3.request.addUrlProperty(s);
                chartController3.request.addUrlProperty(connectedPeriod);
                chartController3.request.execute();
                return;
            default:
                // Plain constants have no period tabs
                chartFragment.tabLayout.setVisibility(View.GONE);
                ChartController chartController4 = chartFragment.chartController;
                // Only the stay UId and stayId are added, because this endpoint takes no date or
                // period.
                NetworkRequest request3 = RequestFactory2.create(ApiEndpoint.GET_CONSTANT_VALUES, new ChartValuesCallback(chartController4, host, 1), chartController4);
                chartController4.request = request3;
                request3.addUrlProperty(((PatientStay)ReportManager.getOrCreateSharedInstance().secondary).getUId());
                chartController4.request.addUrlProperty(id);
                chartController4.request.execute();
                return;
        }
    }

    /**
     * Loads chartUrl into the WebView with a client whose payload carries the chart JSON;
     * exceptions raised inside are logged, not thrown.
     */
    public static void renderChart(ChartFragment chartFragment) {
        try {
            if(chartFragment.htmlStream == null) {
                Log.e(chartFragment.getTag(), "File reading error");
                return;
            }
            SettingsWebViewClient settingsWebViewClient = new SettingsWebViewClient();
            // The payload starts empty. It is then replaced by the converted JSON, or by null when
            // parsing fails or the text is neither a JSON object nor a JSON array.
            settingsWebViewClient.payload = "";
            chartFragment.webViewClient = settingsWebViewClient;
            String s = chartFragment.chartDatas.getJsonString();
            String parsedJson = null;
            try {
                // nextValue reads only the first JSON value, and its top-level type decides which
                // JsonConverter method applies.
                Object object = new JSONTokener(s).nextValue();
                if(object instanceof JSONObject) {
                    parsedJson = JsonConverter.convertObject(((JSONObject)object)).toString();
                }
                else if(object instanceof JSONArray) {
                    parsedJson = JsonConverter.convertArray(((JSONArray)object)).toString();
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            SettingsWebViewClient settingsWebViewClient1 = chartFragment.webViewClient;
            try {
                settingsWebViewClient1.payload = parsedJson;
            }
            catch(Exception e) {
                Log.e("ChartWebWiewJSController", "setChartData:" + e);
            }
            chartFragment.webView.setVerticalScrollBarEnabled(false);
            chartFragment.webView.setHorizontalScrollBarEnabled(false);
            WebSettings webSettings = chartFragment.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Reads the bundled HTML stream to its end
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(chartFragment.htmlStream));
            // The loop keeps no lines. After one full read the stream stays at its end, so a later
            // call reads nothing.
            while(true) {
                String line = bufferedReader.readLine();
                if(line == null) {
                    break;
                }
            }
            try {
                chartFragment.webView.setWebViewClient(chartFragment.webViewClient);
                // This static switch affects every WebView in the process; it is on only when the
                // app's flags mark it debuggable.
                WebView.setWebContentsDebuggingEnabled((chartFragment.webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                chartFragment.webView.loadUrl(chartFragment.chartUrl);
                chartFragment.webView.getSettings().setLoadWithOverviewMode(true);
                chartFragment.webView.getSettings().setUseWideViewPort(true);
                chartFragment.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                chartFragment.webView.setScrollbarFadingEnabled(true);
                // Stretches the WebView by 20% horizontally only; its height is unchanged.
                chartFragment.webView.setScaleX(1.2f);
            }
            catch(Exception e) {
                Log.e("HelpActivity loadDataWithBaseURL", "File HTML error :" + e);
            }
        }
        catch(Exception e) {
            Log.e("HelpActivity", "File HTML error :" + e);
        }
    }
}
