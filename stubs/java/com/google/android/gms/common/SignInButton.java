// Stands in for the Google SignInButton: a plain button with the words "Sign in", built in code.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
  public static final int SIZE_WIDE = 1;

  private int size;

  public SignInButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setText("Sign in");
  }

  public void setSize(int size) {
    // The size is only stored here, whereas Google's button restyles itself for the size.
    this.size = size;
  }
}
