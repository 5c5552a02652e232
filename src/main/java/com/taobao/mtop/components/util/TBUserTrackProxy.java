/*
 * Forwards user-tracking calls, by reflection, to statistics classes that may be absent at
 * runtime. getInstance loads the classes once, caching their declared methods under method name
 * plus parameter count and the CT class's public field values under field name. Each public
 * tracking method logs, takes its own name from the stack and builds an argument array.
 * invokeMethod then looks up that name plus the argument count in the cache chosen by target class
 * and invokes the match. When a class or method is not found, the call does nothing beyond
 * logging.
 */
package com.taobao.mtop.components.util;

import android.taobao.util.TaoLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 用于反射com.taobao.statistic包中的对象<br>
 * 
 * 
 * 
 */

public class TBUserTrackProxy
{
    /**
     * Control-type names passed as targetControlCT; getCTField maps each to the value of the CT
     * class's public field with the same name, e.g. BUTTON looks up the field "Button".
     */
    public final static String FRAME = "Frame";
    public final static String NAVIGATIONBAR = "NavigationBar";
    public final static String BAR = "Bar";
    public final static String TAB = "Tab";
    public final static String LIST = "List";
    public final static String LISTITEM = "ListItem";
    public final static String SLIDEBAR = "SlideBar";
    public final static String HYPELINK = "HypeLink";
    public final static String IMAGE = "Image";
    public final static String BUTTON = "Button";
    public final static String TEXT = "Text";
    public final static String COMBO = "Combo";
    public final static String MENU = "Menu";
    public final static String MAP = "Map";
    public final static String MENUITEM = "MenuItem";
    public final static String OPTION = "Option";
    public final static String DIALOG = "Dialog";
    public final static String CHECK = "Check";
    public final static String BROWSER = "Browser";
    public final static String TEXTAREA = "Textarea";

    /**
     * Keys are method name plus parameter count, e.g. "enter1"; null until initPageClass loads the
     * class.
     */
    static HashMap pageMethods = null;// 页面跟踪相关method的缓存
    /**
     * Field name to the value read from the CT class; null until loaded.
     */
    static HashMap ctFieldValues = null;// CT相关的Field缓存
    private static HashMap searchMethods;// 搜索相关的method缓存
    private static HashMap accountMethods;// 账号相关的method缓存

    /**
     * Created once by getInstance, even when the reflected classes fail to load.
     */
    private static TBUserTrackProxy instance;
    /**
     * Each class field stays null if its class failed to load, so findMethod returns null and the
     * matching calls do nothing.
     */
    static Class pageClass;// pageClass对象
    static Class ctClass;// ctClass对象
    private static Class searchClass;// 搜索Class
    static Class accountClass;// User相关的Class

    // 返回调用者的方法名,用作反射调用的方法名
    private String getCallerMethodName()
    {
        // Index 0 is this method's own frame and index 1 is the public method that called it, e.g.
        // "ctrlClicked". That name becomes the reflective lookup name, so each public method must
        // call this directly and keep the name of its target, or the lookup finds nothing.
        StackTraceElement stack[] = (new Exception()).getStackTrace();
        StackTraceElement caller = stack[1];
        String method = caller.getMethodName();
        return method;
    }

    /**
     * 根据调用方法名在相应的缓存中查找对应的method
     */
    private Method findMethod(Class targetInstance, String method)
    {
        Method m = null;
        if (targetInstance != null)
        {
            HashMap targetMethods = null;
            // The cache is chosen by class identity; ctClass has no method cache, so a lookup
            // against it yields null.
            if (targetInstance == searchClass)
            {
                targetMethods = searchMethods;
            }
            else if (targetInstance == pageClass)
            {
                targetMethods = pageMethods;
            }
            else if (targetInstance == accountClass)
            {
                targetMethods = accountMethods;
            }
            if (targetMethods != null)
            {
                m = (Method) targetMethods.get(method);
            }
        }

        return m;
    }

    /**
     * 如果methodName在对应的缓存中，则调用该method
     */
    private void invokeMethod(Class targetInstance, String methodName, Object[] args)
    {
        TaoLog.Logv("TBUserTrackUtil", "invokeMethod|methodName:" + methodName + " args:" + args.toString());
        // The key joins name and argument count, e.g. ctrlClicked with three args gives
        // "ctrlClicked3", so overloads are told apart only by parameter count. If the target class
        // declares two same-name methods with the same count, the cache holds whichever was put
        // last.
        Method method = this.findMethod(targetInstance, methodName + args.length);
        if (method != null)
        {
            try
            {
                // Exceptions from the reflective call are caught and printed rather than passed to
                // the caller.
                method.invoke(pageClass, args);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用反射，加载accountClass,拿到该类的方法、并缓存到<code>accountMethods</code>中
     */
    private static void initAccountClass()
    {
        // Loads only while accountClass is null; on ClassNotFoundException the class and its cache
        // both stay null and the error is only printed.
        Class accountObj = TBUserTrackProxy.accountClass;
        try
        {
            if (accountObj == null)
            {
                TBUserTrackProxy.accountClass = Class.forName("com.taobao.statistic.d");
                Method methods[] = TBUserTrackProxy.accountClass.getDeclaredMethods();
                accountMethods = new HashMap();
                for (Method method : methods)
                {
                    // getDeclaredMethods covers methods declared in the class at any access level,
                    // but not inherited ones.
                    accountMethods.put(method.getName() + method.getParameterTypes().length, method);
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 使用反射，加载searchClass,拿到该类的方法、并缓存到<code>searchMethods</code>中
     */
    private static void initSearchClass()
    {
        Class searchObj = TBUserTrackProxy.searchClass;
        try
        {
            if (searchObj == null)
            {
                // Same loading scheme as initAccountClass, filling searchMethods.
                TBUserTrackProxy.searchClass = Class.forName("com.taobao.statistic.t");
                Method methods[] = TBUserTrackProxy.searchClass.getDeclaredMethods();
                searchMethods = new HashMap();
                for (Method method : methods)
                {
                    searchMethods.put(method.getName() + method.getParameterTypes().length, method);
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 使用反射，加载pageClass,拿到该类的方法、并缓存到<code>pageMethods</code>中
     */
    private static void initPageClass()
    {
        Class pageObj = TBUserTrackProxy.pageClass;
        try
        {
            if (pageObj == null)
            {
                // Same loading scheme again, filling pageMethods, which most public methods here
                // target.
                TBUserTrackProxy.pageClass = Class.forName("com.taobao.statistic.w");
                Method methods[] = TBUserTrackProxy.pageClass.getDeclaredMethods();
                pageMethods = new HashMap();
                for (Method method : methods)
                {
                    pageMethods.put(method.getName() + method.getParameterTypes().length, method);
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private static void initCTFieldValues()
    {
        Class ctObj = TBUserTrackProxy.ctClass;
        try
        {
            if (ctObj == null)
            {

                TBUserTrackProxy.ctClass = Class.forName("com.taobao.statistic.CT");
                ctFieldValues = new HashMap();
                // getFields returns public fields, inherited ones included; for a static field,
                // field.get ignores its object argument.
                Field fields[] = TBUserTrackProxy.ctClass.getFields();
                for (Field field : fields)
                {
                    // Each field is read in its own try, so one failing read skips only that
                    // entry.
                    try
                    {
                        ctFieldValues.put(field.getName(), field.get(TBUserTrackProxy.ctClass));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance. The page, CT and search
     * classes load only when the account class loads, and since the instance is created either
     * way, a failed first load is never retried.
     */
    public static synchronized TBUserTrackProxy getInstance()
    {
        if (instance == null)
        {
            initAccountClass();
            if (accountClass != null)
            { // 如果对象存在
                initPageClass();
                initCTFieldValues();
                initSearchClass();
            }
            instance = new TBUserTrackProxy();
        }
        return instance;
    }

    public void create(String targetControlID, String referID)
    {
        TaoLog.Logv("TBUserTrackUtil", "create|className:" + targetControlID + " page:" + referID);
        String methodName = getCallerMethodName();
        String args[] =
        { targetControlID, referID };
        // Two String args, so the lookup key is "create2" in the page method cache.
        invokeMethod(pageClass, methodName, args);
    }

    public void ctrlClicked(String targetControlCT, String targetControlID)
    {
        TaoLog.Logv("TBUserTrackUtil", "ctrlClicked|controlType:" + targetControlCT + " controlName:" + targetControlID);
        String methodName = getCallerMethodName();
        // The control-type name is replaced by its CT value, which is null when CT did not load or
        // has no such field; that null is passed on as an argument.
        Object args[] =
        { getCTField(targetControlCT), targetControlID };
        // Key "ctrlClicked2"; the three-argument overload below resolves to "ctrlClicked3", so the
        // two can reach different methods.
        invokeMethod(pageClass, methodName, args);
    }

    public void ctrlClicked(String targetPageID, String targetControlCT, String targetControlID)
    {
        TaoLog.Logv("TBUserTrackUtil", "ctrlClicked| pageName" + targetPageID + " controlType:" + targetControlCT
                + " controlName:" + targetControlID);
        String methodName = getCallerMethodName();
        Object args[] =
        { targetPageID, getCTField(targetControlCT), targetControlID };
        invokeMethod(pageClass, methodName, args);
    }

    public void ctrlClickedOnPage(String targetControlName, String targetControlCT, String targetControlID)
    {
        TaoLog.Logv("TBUserTrackUtil", "ctrlClickedOnPage| className" + targetControlName + " controlType:" + targetControlCT
                + " controlName:" + targetControlID);
        String methodName = getCallerMethodName();
        Object args[] =
        { targetControlName, getCTField(targetControlCT), targetControlID };
        invokeMethod(pageClass, methodName, args);
    }

    public void ctrlLongClicked(String targetControlCT, String targetControlID)
    {
        TaoLog.Logv("TBUserTrackUtil", "ctrlLongClicked| controlType:" + targetControlCT + " controlName:" + targetControlID);
        String methodName = getCallerMethodName();
        Object args[] =
        { getCTField(targetControlCT), targetControlID };
        // Key "ctrlLongClicked2", distinct from the three-argument "ctrlLongClicked3" below.
        invokeMethod(pageClass, methodName, args);
    }

    public void ctrlLongClicked(String targetControlName, String targetControlCT, String targetControlID)
    {
        TaoLog.Logv("TBUserTrackUtil", "ctrlLongClicked| className" + targetControlName + " controlType:" + targetControlCT
                + " controlName:" + targetControlID);
        String methodName = getCallerMethodName();
        Object args[] =
        { targetControlName, getCTField(targetControlCT), targetControlID };
        invokeMethod(pageClass, methodName, args);
    }

    public void ctrlLongClickedOnPage(String targetControlName, String targetControlCT, String targetControlID)
    {
        TaoLog.Logv("TBUserTrackUtil", "ctrlLongClickedOnPage| className" + targetControlName + " controlType:"
                + targetControlCT + " controlName:" + targetControlID);

        String methodName = getCallerMethodName();
        Object args[] =
        { targetControlName, getCTField(targetControlCT), targetControlID };
        invokeMethod(pageClass, methodName, args);
    }

    public void destroy(String viewId)
    {
        TaoLog.Logv("TBUserTrackUtil", "destroy|className:" + viewId);
        // One argument, so the key is "destroy1".
        String methodName = getCallerMethodName();
        String args[] =
        { viewId };
        invokeMethod(pageClass, methodName, args);
    }

    public void enter(String viewId)
    {
        TaoLog.Logv("TBUserTrackUtil", "enter|className:" + viewId);
        String methodName = getCallerMethodName();
        String args[] =
        { viewId };
        invokeMethod(pageClass, methodName, args);
    }

    public Object getCTField(String fieldName)
    {
        // Returns null when the CT class failed to load or fieldName is not one of its public
        // fields.
        if (ctClass != null && ctFieldValues != null)
        {
            return ctFieldValues.get(fieldName);
        }
        return null;
    }

    public void itemSelected(String targetControlCT, String targetControlID, int itemIndex)
    {
        TaoLog.Logv("TBUserTrackUtil", "itemSelected| ct:" + targetControlCT + " controlName:" + targetControlID + " selectedIndex:"
                + itemIndex);

        String methodName = getCallerMethodName();
        // itemIndex is boxed to Integer in the Object array; reflection unboxes it when the target
        // parameter is int.
        Object args[] =
        { getCTField(targetControlCT), targetControlID, itemIndex };
        invokeMethod(pageClass, methodName, args);
    }

    public void itemSelected(String targetPageID, String targetControlCT, String targetControlID, int itemIndex)
    {
        TaoLog.Logv("TBUserTrackUtil", "itemSelected| pageName" + targetPageID + " ct:" + targetControlCT + " controlName:"
                + targetControlID + " selectedIndex:" + itemIndex);
        String methodName = getCallerMethodName();
        Object args[] =
        { targetPageID, getCTField(targetControlCT), targetControlID, itemIndex };
        // Four arguments give the key "itemSelected4", separate from the three-argument overload
        // above.
        invokeMethod(pageClass, methodName, args);
    }

    public void itemSelectedOnPage(String targetPageName, String targetControlCT, String targetControlID, int itemIndex)
    {
        TaoLog.Logv("TBUserTrackUtil", "itemSelectedOnPage| className" + targetPageName + " ct:" + targetControlCT
                + " controlName:" + targetControlID + " selectedIndex:" + itemIndex);

        String methodName = getCallerMethodName();
        Object args[] =
        { targetPageName, getCTField(targetControlCT), targetControlID, itemIndex };
        // Key "itemSelectedOnPage4" in the page method cache.
        invokeMethod(pageClass, methodName, args);
    }

    public void leave(String viewId)
    {
        TaoLog.Logv("TBUserTrackUtil", "leave|className:" + viewId);
        String methodName = getCallerMethodName();
        String args[] =
        { viewId };
        invokeMethod(pageClass, methodName, args);
    }

    public void updateUserAccount(String usernick)
    {
        TaoLog.Logv("TBUserTrackUtil", "create|userNick:" + usernick);
        String methodName = getCallerMethodName();
        String args[] =
        { usernick };

        // Uses the account method cache instead of the page cache; the key is
        // "updateUserAccount1".
        invokeMethod(accountClass, methodName, args);
    }

    public void searchKeyword(String query, String type)
    {
        TaoLog.Logv("TBUserTrackUtil", "searchKeyword|keywordCategory:" + query + " keyword:" + type);
        String methodName = getCallerMethodName();
        String args[] =
        { query, type };

        // Uses the search method cache with the key "searchKeyword2".
        invokeMethod(searchClass, methodName, args);
    }
}
