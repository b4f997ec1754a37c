/*
 * Terms screen without a presenter. Its one button returns to whichever registration screen opened
 * it, as named by the "type" argument.
 */
package galletec.syvonix.register;

import android.os.Bundle;
import android.view.View;

import app.syvonix.util.ResourceUtil;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.base.BasePresenter;

public class RegisterItemFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Null when the screen is opened without arguments.
	 */
	private String type;
	@Override
	protected BasePresenter createPresenter() {
		// No presenter is needed; the screen only navigates.
		return null;
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register_item");
	}

	@Override
	protected void initViews(View parent, Bundle savedInstanceState) {
		/**注册须知*/
		ColorButton regButton = (ColorButton) parent.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
		regButton.setOnClickListener(this);
		// Both registration screens put "type" in the Bundle before opening this one.
		if (getArguments() != null) {
			type = getArguments().getString("type");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
			// Relies on "type" being set; a null value would throw here. The literal must match
			// PhoneRegisterFragment.FRAGMENT_TAG, and any other value returns to the account
			// screen.
			if(this.type.equals("PhoneRegisterFragment")){
				FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register_phone"));
			}else{
				FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register"));
			}
		}		
	}

}
