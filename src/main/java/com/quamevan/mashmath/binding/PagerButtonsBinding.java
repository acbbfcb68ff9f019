/*
 * Abstract binding for a layout with a view pager, four buttons, a button container and a menu
 * toggle; its constructor takes those views and passes the binding component, root and field count
 * on to ViewDataBinding.
 */
package com.quamevan.mashmath.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class PagerButtonsBinding extends ViewDataBinding {
  protected PagerButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button1, Button button2, Button button3, Button button4,
      ConstraintLayout frameShowMenu, AppCompatButton imageButtonShowMenu,
      LinearLayout layoutToInflateButtons, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
