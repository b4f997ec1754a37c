/*
 * A process-wide singleton that builds dialog views by reflection and keeps a stack of BaseDialog
 * references. The start methods pick a public constructor that matches their arguments (a Context,
 * optionally with an int layout id or a Bundle), call it, and log the result. Only
 * startDialogViewFeedbackView hands the new object back; reflection failures are printed and
 * swallowed. The stack is filled only through pushOneDialogView and emptied through the pop and
 * dismiss methods, and getLastDialogView needs at least one push first.
 */
package galletec.syvonix.dialog2;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

import galletec.syvonix.base.BaseDialog;
import app.syvonix.util.LogUtil;

public class DialogManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile DialogManager instance = null;

    /**
     * Null until the first pushOneDialogView, which is why most methods test it for null first.
     */
    private Stack<BaseDialog> dialogStack;

    public static DialogManager getInstance() {
        // The unlocked check skips the lock on every call after the instance exists.
        if (instance == null) {

            synchronized (DialogManager.class) {
                // The second check, under the lock, stops two threads that both passed the first
                // check from building two managers.
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }

        //return singleton object.
        return instance;
    }

    /**
     * 创建弹窗页面
     */
    public void startDialogView(Context context, Class viewClass) {
        LogUtil.i("startDialogView = " + viewClass);
        try {
            Class c = viewClass;
            // getConstructor finds only a public constructor taking exactly one Context; without
            // it, NoSuchMethodException is printed and the method returns with nothing built.
            Object dialogView = c.getConstructor(Context.class).newInstance(context);
            LogUtil.i("startDialogView = " + dialogView.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建弹窗页面
     */
    public void startDialogView(Context context, Class viewClass, int layoutId) {
        LogUtil.i("startDialogView = " + viewClass);
        try {
            Class c = viewClass;
            // Integer.TYPE matches a primitive int parameter, not Integer, and newInstance boxes
            // layoutId to fit it.
            Object dialogView = c.getConstructor(Context.class, Integer.TYPE).newInstance(context, layoutId);
            LogUtil.i("startDialogView = " + dialogView.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建弹窗页面
     */
    public void startDialogView(Context context, Class viewClass, Bundle bundle) {

        LogUtil.i("startDialogView = " + viewClass);
        Class c = viewClass;
        try {
            // Needs a public (Context, Bundle) constructor; the bundle is passed through as given,
            // including null.
            Object dialogView = c.getConstructor(Context.class, Bundle.class).newInstance(context, bundle);
            LogUtil.i("startDialogView = " + dialogView.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }


    /**
     * 创建弹窗页面
     */
    public void startDialogViewWithViewName(Context context, String viewClassName) {
        LogUtil.i("startDialogView = " + viewClassName);
        try {
            //根据类名获取到对应的类
            Class c = Class.forName(viewClassName);
            Object dialogView = c.getConstructor(Context.class).newInstance(context);
            LogUtil.i("startDialogView = " + dialogView.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 创建弹窗页面
     */
    public BaseDialog startDialogViewFeedbackView(Context context, Class viewClass) {
        LogUtil.i("startDialogView = " + viewClass);
        try {
            Class c = viewClass;
            Object dialogView = c.getConstructor(Context.class).newInstance(context);
            LogUtil.i("startDialogView = " + dialogView.getClass().getName());
            // The cast is outside the caught exceptions, so a class that is not a BaseDialog
            // throws ClassCastException to the caller.
            return (BaseDialog) dialogView;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after a reflection failure, so callers must handle null.
        return null;
    }

    /**
     * 启动一个新的页面,原先的页面没有destroy()掉,加入到栈中统一管理
     */
    public void pushOneDialogView(BaseDialog basedialog) {
        if (dialogStack == null) {
            dialogStack = new Stack<BaseDialog>();
        }
        // Duplicates are allowed; pushing the same dialog twice leaves two entries.
        dialogStack.push(basedialog);
        LogUtil.i("dialogViewStack size = " + dialogStack.size());
    }

    /**
     * 当前的页面destroy()掉以后,将它的引用从栈中删除
     */
    public void popOneDialogView(BaseDialog basedialog) {
        // An empty or never-created stack and a null dialog are ignored without error.
        if (dialogStack != null && dialogStack.size() > 0) {
            if (basedialog != null) {
                LogUtil.i("dialogView = " + basedialog.getClass().getName());
                // Stack.remove(Object) drops the first equal entry from the bottom, not
                // necessarily the top.
                dialogStack.remove(basedialog);
            }
        }
    }

    /**
     * 获取堆栈顶部的对象,先进后出的结构,上一个页面
     */
    public BaseDialog getLastDialogView() {
        // Precondition: at least one push has happened and the stack is non-empty; otherwise this
        // throws instead of returning null.
        return dialogStack.lastElement();
    }

    /**
     * 获取堆栈的大小
     */
    public int getDialogViewStackSize() {
        // Reports 0 before the first push instead of creating the stack.
        if (dialogStack != null) {
            LogUtil.i("dialogViewStack size = " + dialogStack.size());
            return dialogStack.size();
        } else {
            return 0;
        }
    }

    /**
     * 从栈中移除指定数目的弹窗页面
     */
    public void popMultipleDialogView(int count) {
        if (dialogStack != null) {
            LogUtil.i("dialogViewStack size = " + dialogStack.size());
            // Removes from the top only while more than i entries remain, so at least one dialog
            // always stays. Size 5 with count 3 removes 3 and leaves 2; size 3 with count 3 skips
            // i=3 and leaves 1. A count of 0 or less does nothing.
            for (int i = count; i > 0; i--) {
                if (dialogStack.size() > i) {
                    BaseDialog dialogView = getLastDialogView();
                    if (dialogView == null) {
                        return;
                    }
                    // Only the reference is dropped; the dialog itself is not dismissed. If the
                    // top dialog also sits lower down, the lower copy is the one removed.
                    popOneDialogView(dialogView);
                }
            }
        }
    }

    /**
     * 将页面的引用从栈中删除并关闭该页面
     */
    public void dismissDialogView(BaseDialog basedialog) {
        if (dialogStack != null && dialogStack.size() > 0) {
            if (basedialog != null) {
                LogUtil.i("dialogView = " + basedialog.getClass().getName());
                // The reference is removed before dismissal; when the stack is empty or absent,
                // the dialog is not dismissed either.
                dialogStack.remove(basedialog);
                basedialog.dismissDiglogView();
            }
        }
    }

    /**
     * 将所有的页面从栈中删除
     */
    public void dismissAllDialogView() {
        if (dialogStack != null) {
            LogUtil.i("dialogViewStack size = " + dialogStack.size());
            // Each pass removes one entry, so the loop ends; no dismissDiglogView call is made, so
            // only references are cleared.
            while (dialogStack.size() > 0) {
                BaseDialog dialogView = getLastDialogView();
                // A null entry stops the loop early and leaves it and everything below it on the
                // stack.
                if (dialogView == null) {
                    return;
                }
                popOneDialogView(dialogView);
            }
        }
    }
}
