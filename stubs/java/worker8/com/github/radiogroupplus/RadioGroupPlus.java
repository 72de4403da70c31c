// Stand-in for the RadioGroupPlus library (com.github.worker8:RadioGroupPlus, not served by any registry here): a LinearLayout that keeps one RadioButton checked among those nested at any depth inside it.
package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioGroupPlus extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupPlus group, int checkedId);
    }

    private RadioButton checked;
    private boolean switching;
    private OnCheckedChangeListener listener;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (switching) {
                return;
            }
            if (isChecked) {
                setCheckedButton((RadioButton) button);
            } else if (button == checked) {
                // As in the library (a copy of RadioGroup): unchecking a button by itself leaves
                // its id as the group's checked id; only clearCheck() clears it.
                notifyListener();
            }
        }
    };

    private final OnHierarchyChangeListener nestedListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            link(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            unlink(child);
        }
    };

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checked == null ? -1 : checked.getId();
    }

    public void clearCheck() {
        setCheckedButton(null);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        link(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        unlink(child);
    }

    private void link(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(buttonListener);
            if (button.isChecked()) {
                setCheckedButton(button);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setOnHierarchyChangeListener(nestedListener);
            for (int i = 0; i < group.getChildCount(); i++) {
                link(group.getChildAt(i));
            }
        }
    }

    private void unlink(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(null);
            // In this stub, removing the checked button clears the checked id and reports -1 to
            // the listener. Android's RadioGroup, which the library copies, only detaches the
            // removed button's listener and keeps its id as the checked id.
            if (view == checked) {
                checked = null;
                notifyListener();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setOnHierarchyChangeListener(null);
            for (int i = 0; i < group.getChildCount(); i++) {
                unlink(group.getChildAt(i));
            }
        }
    }

    private void setCheckedButton(RadioButton button) {
        if (button == checked) {
            return;
        }
        switching = true;
        if (checked != null) {
            checked.setChecked(false);
        }
        if (button != null) {
            button.setChecked(true);
        }
        switching = false;
        checked = button;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onCheckedChanged(this, getCheckedRadioButtonId());
        }
    }
}
