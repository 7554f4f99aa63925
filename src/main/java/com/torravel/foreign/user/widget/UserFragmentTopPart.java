/*
 * A profile header view that inflates the user top layout into itself and binds the avatar,
 * account name and email views to fields that callers then fill in.
 */
package com.torravel.foreign.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.etekcity.health.R;

public class UserFragmentTopPart extends RelativeLayout {

    @BindView(R.id.avatarIv)
    ImageView avatarIv;
    @BindView(R.id.accountNameTv)
    TextView accountNameTv;
    @BindView(R.id.emailTv)
    TextView emailTv;

    public UserFragmentTopPart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the inflated children become children of this layout
        // before binding looks them up.
        View view = LayoutInflater.from(context).inflate(R.layout.user_fragment_user_top, this, true);
        ButterKnife.bind(this, view);
    }

}
