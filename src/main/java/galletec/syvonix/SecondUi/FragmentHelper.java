/*
 * Swaps fragments in the activity's fl_usercenter container, choosing the fragment class from an
 * integer resource id. Callers pass either a view id of a user center row (rl_1 to rl_4) or a
 * login-flow layout id. getInstanceById resolves each candidate name through ResourceUtil at call
 * time and builds a new fragment. The two replaceFragment overloads wrap that fragment in a
 * replace transaction, and one of them attaches a Bundle first.
 */
package galletec.syvonix.SecondUi;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.login.LoginFragment;
import galletec.syvonix.register.PhoneRegisterFragment;
import galletec.syvonix.register.SetPwdFragment;
import galletec.syvonix.register.RegisterFragment;
import galletec.syvonix.register.RegisterItemFragment;
import galletec.syvonix.usercenter.account.BindEmailFragment;
import galletec.syvonix.usercenter.account.BindPhoneFragment;
import galletec.syvonix.usercenter.account.FindPwdFragment;
import galletec.syvonix.usercenter.account.CustomerServiceFragment;
import galletec.syvonix.usercenter.account.AgreementFragment;
import galletec.syvonix.usercenter.account.ModifyPwdFragment;
import app.syvonix.util.ResourceUtil;

public class FragmentHelper {


	/**
	 * Builds a fresh fragment on every call, so no state carries over from the fragment previously
	 * in fl_usercenter. commit queues the transaction rather than running it at once.
	 */
	public static void replaceFragment(Activity cxt, int id) {
        FragmentTransaction transaction = cxt.getFragmentManager().beginTransaction();
        Fragment fragment = getInstanceById(cxt, id);
        transaction.replace(ResourceUtil.getId(cxt, "fl_usercenter"), fragment);
        transaction.commit();
    }
    public static void replaceFragment(Activity cxt, int id, Bundle bundle) {
        FragmentTransaction transaction = cxt.getFragmentManager().beginTransaction();
        Fragment fragment = getInstanceById(cxt, id);
        // Arguments are attached before the transaction commits, so the fragment already has them
        // when it is created and can read them through getArguments.
        fragment.setArguments(bundle);
        transaction.replace(ResourceUtil.getId(cxt, "fl_usercenter"), fragment);
        transaction.commit();
    }




    /**
     * Compares id against each name's resolved value in order, and the first match wins. An id
     * that matches none of the names leaves fragment null, and that null is returned.
     */
    public static Fragment getInstanceById(Activity act, int id) {
        BaseFragment fragment = null;
        /*usercenter*/
        if (id == ResourceUtil.getId(act, "rl_1")) {
            fragment = new ModifyPwdFragment();
        } else if (id == ResourceUtil.getId(act, "rl_2")) {
            fragment = new FindPwdFragment();
        } else if (id == ResourceUtil.getId(act, "rl_3")) {
            fragment = new BindEmailFragment();
        } else if (id == ResourceUtil.getId(act, "rl_4")) {
            fragment = new BindPhoneFragment();
        }
        /*login*/
        else if (id == ResourceUtil.getLayoutId(act, "independence_ns_login_fragment_register")) {
            fragment = new RegisterFragment();
        } else if (id == ResourceUtil.getLayoutId(act, "independence_ns_login_ui_second")) {
            fragment = new LoginFragment();
        } else if (id == ResourceUtil.getLayoutId(act, "independence_ns_login_fragment_register_phone")) {
            fragment = new PhoneRegisterFragment();
        } else if (id == ResourceUtil.getLayoutId(act, "independence_ns_login_fragment_kf")) {
            fragment = new CustomerServiceFragment();
        } else if (id == ResourceUtil.getLayoutId(act, "independence_ns_login_fragment_register_item")) {
            fragment = new RegisterItemFragment();
        } else if (id == ResourceUtil.getLayoutId(act, "independence_ns_login_fragment_set_pwd")) {
            fragment = new SetPwdFragment();
        }else if (id == ResourceUtil.getLayoutId(act, "independence_ns_lb_content_dialog")) {
            fragment = new AgreementFragment();
        }


        return fragment;
    }


}
