/*
 * A compound view that inflates a digit keypad with delete and confirm keys and sends every tap
 * through one onClick dispatcher. Digit taps go to sendNum, which appends to a shared
 * StringBuilder up to a length cap, reports the digit and the whole buffer to OnSendNumListener,
 * and restyles the confirm key. Delete taps go to onDel and OnDelNumListener, and the confirm key
 * only forwards to OnConfirmListener. Outside code can replace the buffer through setSb or clear
 * it through reset, while the saveInputNum and stockMode flags decide whether digits build up and
 * which cap and styling rules apply.
 */
package com.example.f_retail.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.f_retail.R;

public class CustomNumericKeypad extends LinearLayout implements View.OnClickListener {
    /**
     * The only input state, read and changed by sendNum, onDel, setSb and reset. Taps never grow
     * it past the cap in sendNum, though setSb can store a longer string.
     */
    private final StringBuilder sb = new StringBuilder();
    /**
     * When false, digit taps are still reported to OnSendNumListener but never appended, so the
     * buffer keeps its current contents.
     */
    private boolean saveInputNum = true;
    /**
     * Raises the cap from 6 to 11 digits, replaces a lone leading 0, and lets sendNum and onDel
     * restyle the confirm key.
     */
    private boolean stockMode = false;
    private TextView tvNum0, tvNum1, tvNum2, tvNum3, tvNum4, tvNum5, tvNum6, tvNum7, tvNum8, tvNum9, tvOK;
    private LinearLayout llDel;
    private OnSendNumListener onSendNumListener;
    private OnDelNumListener onDelNumListener;
    private OnConfirmListener onConfirmListener;

    public CustomNumericKeypad(Context context) {
        super(context);
        init(context);
    }

    public CustomNumericKeypad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomNumericKeypad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomNumericKeypad(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * 初始化布局和视图
     */
    private void init(Context context) {
        // Passing this as root attaches the layout's children to this LinearLayout, so the
        // returned view is the keypad itself and the lookups below search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_numeric_keypad, this);

        tvNum0 = view.findViewById(R.id.tv_num0);
        tvNum1 = view.findViewById(R.id.tv_num1);
        tvNum2 = view.findViewById(R.id.tv_num2);
        tvNum3 = view.findViewById(R.id.tv_num3);
        tvNum4 = view.findViewById(R.id.tv_num4);
        tvNum5 = view.findViewById(R.id.tv_num5);
        tvNum6 = view.findViewById(R.id.tv_num6);
        tvNum7 = view.findViewById(R.id.tv_num7);
        tvNum8 = view.findViewById(R.id.tv_num8);
        tvNum9 = view.findViewById(R.id.tv_num9);
        llDel = view.findViewById(R.id.ll_del);
        tvOK = view.findViewById(R.id.tv_ok);

        initOnClickListener();
    }

    /**
     * 注册点击事件
     */
    private void initOnClickListener() {
        tvNum0.setOnClickListener(this);
        tvNum1.setOnClickListener(this);
        tvNum2.setOnClickListener(this);
        tvNum3.setOnClickListener(this);
        tvNum4.setOnClickListener(this);
        tvNum5.setOnClickListener(this);
        tvNum6.setOnClickListener(this);
        tvNum7.setOnClickListener(this);
        tvNum8.setOnClickListener(this);
        tvNum9.setOnClickListener(this);
        llDel.setOnClickListener(this);
        tvOK.setOnClickListener(this);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {

        // Each key is matched by its view id; any other id falls through every branch and does
        // nothing.
        int viewId = v.getId();

        if (viewId == R.id.tv_num0) {
            sendNum("0");
        } else if (viewId == R.id.tv_num1) {
            sendNum("1");
        } else if (viewId == R.id.tv_num2) {
            sendNum("2");
        } else if (viewId == R.id.tv_num3) {
            sendNum("3");
        } else if (viewId == R.id.tv_num4) {
            sendNum("4");
        } else if (viewId == R.id.tv_num5) {
            sendNum("5");
        } else if (viewId == R.id.tv_num6) {
            sendNum("6");
        } else if (viewId == R.id.tv_num7) {
            sendNum("7");
        } else if (viewId == R.id.tv_num8) {
            sendNum("8");
        } else if (viewId == R.id.tv_num9) {
            sendNum("9");
        } else if (viewId == R.id.ll_del) {
            onDel();
        } else if (viewId == R.id.tv_ok) {
            onConfirm();
        }
    }

    /**
     * 设置是否保存输入的数字
     */
    public void setSaveInputNum(boolean saveInputNum) {
        this.saveInputNum = saveInputNum;
    }

    /**
     * 设置是否为股票模式
     */
    public void setStockMode(boolean stockMode) {

        this.stockMode = stockMode;
    }

    /**
     * 确认按钮点击时的回调
     */
    private void onConfirm() {
        if (onConfirmListener != null) {
            onConfirmListener.confirm();
        }
    }

    /**
     * 设置发送数字的监听器
     */
    public void setOnSendNumListener(OnSendNumListener listener) {
        this.onSendNumListener = listener;
    }

    /**
     * 设置删除数字的监听器
     */
    public void setOnDelNumListener(OnDelNumListener listener) {
        this.onDelNumListener = listener;
    }

    /**
     * 设置确认按钮的监听器
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    /**
     * 设置确认按钮的文本
     */
    public void setTvOKTxt(int resId) {

        tvOK.setText(resId);
    }

    /**
     * 设置确认按钮的启用状态和背景
     */
    public void setConfirmButtonEnabled(boolean enabled, int textColor, int backgroundResId) {
        tvOK.setEnabled(enabled);

        // -1 keeps the current background, so only the enabled state and text colour change.
        if (backgroundResId != -1)
            tvOK.setBackgroundResource(backgroundResId);

        tvOK.setTextColor(textColor);
    }

    /**
     * 发送数字
     */
    private void sendNum(String num) {

        // The cap checks come first, so a full buffer drops the tap without notifying the
        // listener: with stockMode off the seventh digit is ignored, and with it on the twelfth.
        if (!stockMode && sb.length() >= 6)
            return;

        if (stockMode && sb.length() >= 11)
            return;

        if (saveInputNum) {
            // In stock mode a buffer of exactly "0" is cleared first, so pressing 0 then 5 gives
            // "5". Outside stock mode the same taps give "05".
            if (stockMode && sb.toString().equals("0"))
                sb.setLength(0);

            sb.append(num);
        }

        if (onSendNumListener != null) {
            onSendNumListener.sendNum(num, sb.toString().trim());
        }

        if (sb.length() > 0 && stockMode) {
            setConfirmButtonEnabled(true, ContextCompat.getColor(getContext(), R.color.white), R.drawable.bg_keypad_enable);
        }
    }

    /**
     * 删除最后一个数字
     */
    private void onDel() {
        // Stays empty when there is nothing to delete, so the listener still fires, with an empty
        // removed digit and an empty input.
        String lastNum = "";

        if (sb.length() > 0) {
            lastNum = String.valueOf(sb.charAt(sb.length() - 1));
            sb.deleteCharAt(sb.length() - 1);
        }

        if (onDelNumListener != null) {
            onDelNumListener.delNum(lastNum, sb.toString());
        }

        if (sb.length() == 0 && stockMode) {
            // The key stays enabled when the buffer empties; only its colours return to the
            // black-on-grey style that reset also applies.
            setConfirmButtonEnabled(true, ContextCompat.getColor(getContext(), R.color.black), R.drawable.shape_ebebeb_radius_8_bg);
        }
    }

    /**
     * 设置数字输入
     *
     * @param stringBuilder 输入的数字内容
     */
    public void setSb(String stringBuilder) {
        // Neither this nor reset notifies the listeners or checks the length cap, so "1234567890"
        // is stored whole even outside stock mode.
        if (TextUtils.isEmpty(stringBuilder) || stringBuilder.equals("0")) {
            reset();  // 如果输入为空或为 0，则重置
        } else {
            sb.setLength(0);  // 清空当前内容
            sb.append(stringBuilder);  // 设置新的数字内容

            setConfirmButtonEnabled(true, ContextCompat.getColor(getContext(), R.color.white), R.drawable.bg_keypad_enable);
        }
    }

    /**
     * 重置输入
     */
    public void reset() {
        sb.setLength(0);  // 清空输入内容
        setConfirmButtonEnabled(true, ContextCompat.getColor(getContext(), R.color.black), R.drawable.shape_ebebeb_radius_8_bg);
    }
}
