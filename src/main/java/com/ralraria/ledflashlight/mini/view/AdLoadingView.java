/*
 * Keeps the loading circle child found after inflation so callers can clear its animation, and
 * stores a LoadingListener.
 */
package com.ralraria.ledflashlight.mini.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralraria.ledflashlight.mini.R;

public final class AdLoadingView extends LinearLayout{
	@SuppressWarnings("unused")
	private static final String TAG = AdLoadingView.class.getSimpleName();

	private View loadingView;

	public AdLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface LoadingListener {
	}

	private LoadingListener loadingListener;

	/**
	 * Depends on onFinishInflate having run; before that loadingView is null.
	 */
	public void stopLoadingAnimation() {
		loadingView.clearAnimation();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadingView = this.findViewById(R.id.gif_loading_circle);
	}

	public void setOnLoadingListener(LoadingListener listener){
		loadingListener = listener;
	}

}
