/*
 * Base fragment that keeps its attaching activity, so subclasses can reach it as a BaseActivity
 * and show a default offline error dialog built from string resources.
 */
package com.calretia.pass.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.calretia.pass.R;
import com.calretia.pass.utils.OnBoardingErrorUtils;

public class BaseFragment extends Fragment
{
	public Activity	 mContext;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Stays null until the fragment is attached, so getBaseActivity and showErrorDialog need
		// an attached fragment.
		mContext = activity;
	}

	public BaseActivity getBaseActivity()
	{
		// The cast requires that the hosting activity extends BaseActivity.
		return (BaseActivity) mContext;
	}

	/**
	 * 显示错误对话框提示框
	 */
	protected void showErrorDialog()
	{
		String title = getResources().getString(R.string.SharedOfflineErrorTitleDefault);
		String body = getResources().getString(R.string.SharedOfflineErrorBodyDefault);
		String btn = getResources().getString(R.string.SharedGenericServerErrorButtonDefault);

		OnBoardingErrorUtils.showErrorDialog(title, body, btn, mContext);
	}
}
