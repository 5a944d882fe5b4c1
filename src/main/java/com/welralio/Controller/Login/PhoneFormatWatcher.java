/*
 * Watches WelcomeFragment's phone input and stores the trimmed text and the space-free number on
 * the fragment. It shows the next layout once anything is typed and enables the next button only
 * at exactly 11 digits. It also rewrites the text into the "xxx xxxx xxxx" grouping while keeping
 * the cursor next to the edit.
 */
package com.welralio.Controller.Login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import com.welralio.R;

final class PhoneFormatWatcher implements TextWatcher {
    final WelcomeFragment fragment;

    PhoneFormatWatcher(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.phoneText = fragment.phoneInput.getText().toString().trim();
        // phoneNumber drops every space, so formatting spaces never count toward the 11 required
        // digits.
        fragment.phoneNumber = fragment.phoneText.replace(" ", "");
        int phoneNumberLength = fragment.phoneNumber.length();
        if (phoneNumberLength == 0) {
            fragment.phoneInput.setGravity(Gravity.LEFT);
            fragment.nextLayout.setVisibility(View.GONE);
        } else {
            fragment.phoneInput.setGravity(Gravity.CENTER_HORIZONTAL);
            fragment.nextLayout.setVisibility(View.VISIBLE);
            if (phoneNumberLength == 11) {
                fragment.nextButton.setImageResource(R.drawable.ic_login_login);
                fragment.nextButton.setEnabled(true);
            } else {
                fragment.nextButton.setImageResource(R.drawable.ic_login_login_disable);
                fragment.nextButton.setEnabled(false);
            }
            if (s == null || s.length() == 0) return;
            // Reformat as "xxx xxxx xxxx", keeping spaces only at positions 3 and 8
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    // When the builder reaches length 4 or 9 with a digit last, a space goes in
                    // before that digit; for example typing "1381" yields "138 1".
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // This comparison stops recursion: setText fires this watcher again, but already
            // formatted text rebuilds unchanged, so no second setText happens.
            if (!sb.toString().equals(s.toString())) {
                int index = start + 1;
                // Cursor trace: typing the fourth digit gives start 3 and before 0, and the
                // rebuilt text now has a space at index 3, so index becomes 3+1+1 = 5, the end of
                // "138 1".
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                fragment.phoneInput.setText(sb.toString());
                fragment.phoneInput.setSelection(index);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
