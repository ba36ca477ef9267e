/*
 * Keeps a single app-wide registry that maps scheme names to activity class names, along with a
 * stack of open PageBaseActivity pages. Templates come from an optional page_template.xml
 * resource, then a few built-in entries, then addPageTemplate calls. openPage resolves a scheme or
 * class, builds an Intent with the control flag, the caller's bundle and a PageConfig, and starts
 * it for a result when launched from a page. The PageConfig is the global asset config deep-merged
 * with a per-scheme one. Pages must be pushed with pushPage for the back, finish and count methods
 * to see them; the top of the stack is the last element.
 */
package com.synelio.base.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.synelio.base.R;
import com.synelio.base.model.PageConfig;
import com.synelio.base.utils.LogUtils;
import com.synelio.base.utils.ToastUtils;
import com.synelio.base.widget.NBPIBaseApplication;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.base.widget.PageBaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ReaderText;

public class NBPIPageManager
{
    /**
     * Page stack in push order. Index size - 1 is the top, and every removal and finish here pops
     * from that end.
     */
    private List<PageBaseActivity> pages = new ArrayList<PageBaseActivity>();
    
    /**
     * Scheme name to fully qualified class name. A later put on the same key replaces the earlier
     * one.
     */
    private Map<String, String> pageTemplates = new HashMap<String, String>();
    
    private static String pageConfigDirPath = "page";
    
    /**
     * 0 means the next back on the last page only shows the exit toast; 1 means a second back
     * within the restore window closes it.
     */
    private int closeAppToastCount = 0;
    private int closeAppToastCountRestoreTime = 3000;
    /**
     * Used when the caller's bundle carries no "requestCode". A negative code makes
     * startActivityForResult deliver no result.
     */
    private int placeHolderRequestCode = -1;
    
    private final String TAG = NBPIPageManager.class.getSimpleName();
    
    private NBPIPageManager()
    {
        // 解析page_template文件
        parsePageTemplate();
        
        pageTemplates.put("NBPI_webview", "com.synelio.web.webview.NBPIBaseWebViewActivity");
        pageTemplates.put("NBPI_album", "com.synelio.album.activity.AlbumActivity");
        pageTemplates.put("NBPI_gallery", "com.synelio.album.activity.GalleryActivity");
        pageTemplates.put("NBPI_scan", "com.synelio.scan.google.zxing.activity.ScanActivity");
    }
    
    private void parsePageTemplate()
    {
        Context ctx = NBPIBaseApplication.getInstance().getApplicationContext();
        Resources resources = ctx.getResources();
        
        // getIdentifier returns 0 when the app has no res/xml/page_template.xml, and parsing is
        // then skipped with only a log line.
        int resId = resources.getIdentifier("page_template", "xml", ctx.getPackageName());
        if(resId == 0) {
            LogUtils.d(TAG, "page_template.xml miss");
        } else {
            XmlResourceParser parser = resources.getXml(resId);
            try
            {
                int eventType = parser.getEventType();  
                while (eventType != XmlPullParser.END_DOCUMENT)
                {  
                    // A failure on one element is logged and the loop moves on to the next event,
                    // so one bad entry does not drop the rest.
                    try {
                        if (eventType == XmlPullParser.START_TAG )
                        {  
                            if("page".equals(parser.getName())) {
                                String name = parser.getAttributeValue(null, "name");
                                String clazz = parser.getAttributeValue(null, "class");
                                // Only page tags with both a non-empty name and a non-empty class
                                // are registered.
                                if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(clazz)) {
                                    pageTemplates.put(name, clazz);
                                }
                            }
                        }  
                    } catch(Exception e) {
                        LogUtils.d(TAG, "parse page_template.xml item error", e);
                    }
                    eventType = parser.next();  
                }  
            }
            catch (Exception e)
            {
                LogUtils.d(TAG, "parse page_template.xml error", e);
            }  
        }
    }
    
    /**
     * Holder class: the instance, and so the template parsing, is created on the first getInstance
     * call, and the JVM's class initialisation makes that happen once.
     */
    static class NBPIPageManagerInner
    {
        private static NBPIPageManager instance = new NBPIPageManager();
        
        private NBPIPageManagerInner()
        {
        }
    }
    
    public static NBPIPageManager getInstance()
    {
        return NBPIPageManagerInner.instance;
    }
    
    /**
     * @param scheme 页面标识
     * @param className 页面类全路径
     * @return boolean true 添加成功 false 已经存在，不能重复添加
     */
    public boolean addPageTemplate(String scheme, String className) {
        // First registration wins here, unlike the constructor's puts, which overwrite.
        if(pageTemplates.containsKey(scheme)) {
            return false;
        } else {
            pageTemplates.put(scheme, className);
            return true;
        }
    }
    
    public void pushPage(PageBaseActivity page)
    {
        pages.add(page);
    }
    
    public long getPageCount()
    {
        return pages.size();
    }

    public PageBaseActivity getTopActivity(){
        if(pages.size()>0){
            return pages.get(pages.size()- 1);
        } else {
            return null;
        }
    }
    
    public void finish(PageBaseActivity page)
    {
        // Drops the page from the stack without calling finish on it.
        if(pages.size() > 0 && pages.contains(page))
            pages.remove(page);
    }
    
    public void finishPagesCount(long count)
    {
        // Does nothing when asked to close more pages than are on the stack, so a partial close
        // never happens.
        if(count <= 0 || getPageCount() < count)
            return;
        
        for(int i = 0; i != count; i++)
            pages.remove(pages.size() - 1).finish();
    }
    
    public void finishAllPages()
    {
        finishPagesCount(getPageCount());
    }
    
    public void back()
    {
        if(pages.size() <= 0)
            return;
        
        // The last page needs two back presses: the first shows a toast and arms the counter, the
        // second within 3000 ms pops and finishes it.
        if(pages.size() == 1) {
            if(closeAppToastCount == 0) {
                closeAppToastCount++;
                Context ctx = NBPIBaseApplication.getInstance().getApplicationContext();
                ToastUtils.showToast(ctx, ctx.getResources().getString(R.string.closeAppToast), Toast.LENGTH_SHORT);
                // new Handler() binds to the calling thread's Looper, so this reset runs on that
                // thread after closeAppToastCountRestoreTime ms.
                new Handler().postDelayed(()-> closeAppToastCount = 0, closeAppToastCountRestoreTime);
            } else if(closeAppToastCount == 1) {
                PageBaseActivity page = pages.remove(pages.size() - 1);
                page.finish();
            }
        } else {
            PageBaseActivity page = pages.remove(pages.size() - 1);
            page.finish();
        }
    }
    
    private JSONObject loadGlobalPageConfig() {
        Context ctx = NBPIBaseApplication.getInstance().getApplicationContext();
        
        // Resolves to "page/global.config" under the app's assets.
        String configPath = String.format(pageConfigDirPath + "/" + "global.config");
        
        try
        {
            InputStream is = ctx.getAssets().open(configPath);
            ReaderText isr = new ReaderText(new InputStreamReader(is));
            String content = isr.readAll().toString();
            JSONObject result = new JSONObject(content);
            return result;
        }
        catch (IOException e)
        {
            LogUtils.d(TAG, "The page config file is missed...");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Any read or parse failure yields null, which loadPageConfig then passes on as its merge
        // base.
        return null;
    }
    
    private PageConfig loadPageConfig(String schema) {
        
        JSONObject result = loadGlobalPageConfig();
        
        Context ctx = NBPIBaseApplication.getInstance().getApplicationContext();
        
        // For scheme "login" this opens assets "page/login.config".
        String configPath = String.format(pageConfigDirPath + "/" + "%s.config", schema);
        
        try
        {
            InputStream is = ctx.getAssets().open(configPath);
            ReaderText isr = new ReaderText(new InputStreamReader(is));
            String content = isr.readAll().toString();
            JSONObject current = new JSONObject(content);
            // Per-scheme values override global ones. When the global config was null, nothing is
            // merged and the scheme file is ignored.
            CopyProperties(current, result);
        }
        catch (IOException e)
        {
            LogUtils.d(TAG, "The page config file is missed...");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Built even when both files are missing, in which case the argument is null.
        return new PageConfig(result);
    }
    
    /**
     * 
     * <p>方法描述：将current对象的属性追加到base对象上，如果出现同名属性，则后者替换前者</p>
     */
    public void CopyProperties(JSONObject current, JSONObject base) throws JSONException {
        if (current != null && base != null) {
            Iterator<String> keys = current.keys();
            while (keys.hasNext()) {
                String pro = keys.next();
                Object val = current.opt(pro);
                // opt returns null for absent keys. JSONObject.NULL is not null, so an explicit
                // JSON null still overwrites the base.
                if (val != null) {
                    if (val instanceof JSONObject) {
                        JSONObject _base = (JSONObject)base.opt(pro);
                        if(_base ==null){
                            _base = new JSONObject();
                            base.put(pro, _base);
                        }
                        CopyProperties((JSONObject)val, _base);
                    }else {
                        base.put(pro, val);
                    }
                }
            }
        }
    }
    
    private void openPageByActivityImplementation(Context ctx, String scheme, Class<?> clz, Bundle params, Boolean isControlled)
    {
        try
        {
            // Classes that are not PageBaseActivity subclasses are ignored without any error or
            // log.
            if(PageBaseActivity.class.isAssignableFrom(clz))
            {
                Intent intent = new Intent(ctx, clz);
                if(!isControlled) {
                    intent.putExtra("isControlled", false);
                } else {
                    intent.putExtra("isControlled", true);
                }
                if(params != null)
                    intent.putExtra("innerBundle", params);
                PageConfig pageConfig = loadPageConfig(scheme);
                intent.putExtra("pageConfig", pageConfig);
                
                // Starting from a page returns results to it. Any other context, such as the
                // application, is not an activity and needs FLAG_ACTIVITY_NEW_TASK to start one.
                if(ctx instanceof PageBaseActivity) {
                    int requestCode = placeHolderRequestCode;
                    if(params != null) {
                        requestCode = params.getInt("requestCode", placeHolderRequestCode);
                    }
                    ((PageBaseActivity)ctx).startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void openPage(Context ctx, String scheme, Bundle params, Boolean isControlled)
    {
        // Unknown schemes do nothing, and a registered class name that cannot be loaded is only
        // printed.
        if(pageTemplates.containsKey(scheme)) {
            try
            {
                Class<?> clz = Class.forName(pageTemplates.get(scheme));
                openPageByActivityImplementation(ctx, scheme, clz, params, isControlled);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void openPage(Context ctx, String scheme, Bundle params)
    {
        openPage(ctx, scheme, params, true);
    }
    
    public void openPage(Context ctx, Class<PageBaseActivity> clz, Bundle params, Boolean isControlled)
    {
        // The config scheme comes from the class's simple name, so LoginActivity loads
        // "page/loginActivity.config".
        openPageByActivityImplementation(ctx, lowerClassNameTopCharacter(clz.getSimpleName()), clz, params, isControlled);
    }
    
    public void openPage(Context ctx, Class<PageBaseActivity> clz, Bundle params)
    {
        openPage(ctx, clz, params, true);
    }
    
    private void openPageByFragmentImplementation(Context ctx, Fragment fragment, String scheme, Class<?> clz, Bundle params, Boolean isControlled)
    {
        try
        {
            if(PageBaseActivity.class.isAssignableFrom(clz))
            {
                Intent intent = new Intent(ctx, clz);
                if(!isControlled) {
                    intent.putExtra("isControlled", false);
                } else {
                    intent.putExtra("isControlled", true);
                }
                if(params != null)
                    intent.putExtra("innerBundle", params);
                PageConfig pageConfig = loadPageConfig(scheme);
                intent.putExtra("pageConfig", pageConfig);
                
                // The result goes to the fragment only when it is a PageBaseFragment inside a
                // PageBaseActivity. Otherwise the fragment starts the activity with no result
                // expected.
                if(ctx instanceof PageBaseActivity && fragment instanceof PageBaseFragment) {
                    int requestCode = placeHolderRequestCode;
                    if(params != null) {
                        requestCode = params.getInt("requestCode", placeHolderRequestCode);
                    }
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivity(intent);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void openPage(Context ctx, Fragment fragment, String scheme, Bundle params, Boolean isControlled)
    {
        if(pageTemplates.containsKey(scheme)) {
            try
            {
                Class<?> clz = Class.forName(pageTemplates.get(scheme));
                openPageByFragmentImplementation(ctx, fragment, scheme, clz, params, isControlled);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void openPage(Context ctx, Fragment fragment, String scheme, Bundle params)
    {
        openPage(ctx, fragment, scheme, params, true);
    }
    
    public void openPage(Context ctx, Fragment fragment, Class<PageBaseActivity> clz, Bundle params, Boolean isControlled)
    {
        openPageByFragmentImplementation(ctx, fragment, lowerClassNameTopCharacter(clz.getSimpleName()), clz, params, isControlled);
    }
    
    public void openPage(Context ctx, Fragment fragment, Class<PageBaseActivity> clz, Bundle params)
    {
        openPage(ctx, fragment, clz, params, true);
    }
    
    /**
     * 首字符不是小写字母时，将其字符码加32（A-Z 即变为小写），否则原样返回
     */
    public String lowerClassNameTopCharacter(String className) {
        
        char[] c = null;
        // Example: "LoginActivity" becomes "loginActivity", while "loginActivity" is returned as
        // is.
        if(!Character.isLowerCase(className.charAt(0))) {
            c = className.toCharArray();
            c[0]+=32;
            className = String.valueOf(c);
        }
        return className;
    }
}
