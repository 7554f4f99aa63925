/*
 * Switches a password field between masked and plain text, using the eye icon's selected state to
 * record which mode is on.
 */
package com.torravel.foreign.other.widget.edittext;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.etekcity.health.R;

public class PasswordToggle {
    public static void togglePassword(ImageView ivPasswordEye,EditText etPassword) {
        // The state is flipped first, so a selected icon after this line means the text is now
        // shown.
        ivPasswordEye.setSelected(!ivPasswordEye.isSelected());
        if (ivPasswordEye.isSelected()) {// 如果选中，显示密码
            ivPasswordEye.setImageResource(R.drawable.password_visible);
            // HideReturnsTransformationMethod displays the characters as typed.
            etPassword.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {// 否则隐藏密码
            ivPasswordEye.setImageResource(R.drawable.password_invisible);
            etPassword
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
        // 切换后将EditText光标置于末尾
        CharSequence charSequence = etPassword.getText().toString();
        etPassword.setSelection(charSequence.length());
    }
}
