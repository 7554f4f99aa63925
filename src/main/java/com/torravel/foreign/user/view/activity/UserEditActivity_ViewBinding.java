/*
 * Links each annotated field of UserEditActivity to its view in the source layout and attaches
 * click listeners that call the activity's handlers. The constructor fills the fields and
 * listeners, and unbind clears them again. Views that handle clicks are also kept in this object's
 * fields, so unbind can detach their listeners.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.imageview.CircleImageView;

public class UserEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws instead of clearing things twice.
   */
  private UserEditActivity target;

  /**
   * One field per clickable view, so unbind can remove each listener even after the activity's own
   * fields are cleared.
   */
  private View userHeadView;

  private View ageTvView;

  private View ageLayoutView;

  private View heightTvView;

  private View heightLayoutView;

  private View pwdLayoutView;

  private View regLayoutView;

  private View confirmBtnView;

  private View manLyView;

  private View womanLyView;

  public UserEditActivity_ViewBinding(final UserEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source; the description string names
    // the field and handler in that error.
    view = Utils.findRequiredView(source, R.id.user_head, "field 'userHead' and method 'onClickUserHead'");
    // castView checks that the found view is a CircleImageView before it is assigned.
    target.userHead = Utils.castView(view, R.id.user_head, "field 'userHead'", CircleImageView.class);
    userHeadView = view;
    // DebouncingOnClickListener drops a rapid second click, so onClickUserHead is not started
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUserHead();
      }
    });
    // Views with no click handler are looked up and type-checked in one call, and no reference to
    // them is kept here.
    target.lUserHead = Utils.findRequiredViewAsType(source, R.id.l_user_head, "field 'lUserHead'", RelativeLayout.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", EditText.class);
    target.nameLly = Utils.findRequiredViewAsType(source, R.id.nameLly, "field 'nameLly'", LinearLayout.class);
    // Both ageTv and l_age call onClickChangeAge, so each gets its own listener and its own stored
    // reference.
    view = Utils.findRequiredView(source, R.id.ageTv, "field 'ageTv' and method 'onClickChangeAge'");
    target.ageTv = Utils.castView(view, R.id.ageTv, "field 'ageTv'", TextView.class);
    ageTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangeAge();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_age, "field 'lAge' and method 'onClickChangeAge'");
    target.lAge = Utils.castView(view, R.id.l_age, "field 'lAge'", LinearLayout.class);
    ageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangeAge();
      }
    });
    // The height text and height row both lead to onClickHeight, in the same way as the age pair.
    view = Utils.findRequiredView(source, R.id.heightTv, "field 'heightTv' and method 'onClickHeight'");
    target.heightTv = Utils.castView(view, R.id.heightTv, "field 'heightTv'", TextView.class);
    heightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_height, "field 'lHeight' and method 'onClickHeight'");
    target.lHeight = Utils.castView(view, R.id.l_height, "field 'lHeight'", LinearLayout.class);
    heightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_pwd, "field 'lPwd' and method 'onClickChangePwd'");
    target.lPwd = Utils.castView(view, R.id.l_pwd, "field 'lPwd'", RelativeLayout.class);
    pwdLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangePwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_reg, "field 'lReg' and method 'onClickRegister'");
    target.lReg = Utils.castView(view, R.id.l_reg, "field 'lReg'", LinearLayout.class);
    regLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
    // The confirm button leads to onClickEdit, the path that validates and saves.
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClickEdit'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEdit();
      }
    });
    target.registerManIv = Utils.findRequiredViewAsType(source, R.id.registerManIv, "field 'registerManIv'", ImageView.class);
    target.registerManTv = Utils.findRequiredViewAsType(source, R.id.registerManTv, "field 'registerManTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manLy, "field 'manLy' and method 'selectSexMan'");
    target.manLy = Utils.castView(view, R.id.manLy, "field 'manLy'", LinearLayout.class);
    manLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSexMan();
      }
    });
    target.registerWomanIv = Utils.findRequiredViewAsType(source, R.id.registerWomanIv, "field 'registerWomanIv'", ImageView.class);
    target.registerWomanTv = Utils.findRequiredViewAsType(source, R.id.registerWomanTv, "field 'registerWomanTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.womanLy, "field 'womanLy' and method 'selectSexWoman'");
    target.womanLy = Utils.castView(view, R.id.womanLy, "field 'womanLy'", LinearLayout.class);
    womanLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSexWoman();
      }
    });
  }

  @Override
  public void unbind() {
    UserEditActivity target = this.target;
    // Fails fast on a repeated unbind, because the target has already been detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields leaves no view references on it after unbind.
    target.userHead = null;
    target.lUserHead = null;
    target.nameEt = null;
    target.nameLly = null;
    target.ageTv = null;
    target.lAge = null;
    target.heightTv = null;
    target.lHeight = null;
    target.lPwd = null;
    target.lReg = null;
    target.confirmBtn = null;
    target.registerManIv = null;
    target.registerManTv = null;
    target.manLy = null;
    target.registerWomanIv = null;
    target.registerWomanTv = null;
    target.womanLy = null;

    // Listeners are removed because each one holds the target; leaving them would keep the
    // activity reachable from its views.
    userHeadView.setOnClickListener(null);
    userHeadView = null;
    ageTvView.setOnClickListener(null);
    ageTvView = null;
    ageLayoutView.setOnClickListener(null);
    ageLayoutView = null;
    heightTvView.setOnClickListener(null);
    heightTvView = null;
    heightLayoutView.setOnClickListener(null);
    heightLayoutView = null;
    pwdLayoutView.setOnClickListener(null);
    pwdLayoutView = null;
    regLayoutView.setOnClickListener(null);
    regLayoutView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    manLyView.setOnClickListener(null);
    manLyView = null;
    womanLyView.setOnClickListener(null);
    womanLyView = null;
  }
}
