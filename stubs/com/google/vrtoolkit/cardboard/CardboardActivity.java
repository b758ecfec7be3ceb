// Stand-in for the Cardboard VR SDK (a device and renderer, not served by any registry): an
// activity that holds its CardboardView.
package com.google.vrtoolkit.cardboard;

import android.app.Activity;

public class CardboardActivity extends Activity {
    private CardboardView _cardboardView;

    public void setCardboardView(CardboardView view) {
        _cardboardView = view;
    }

    public CardboardView getCardboardView() {
        return _cardboardView;
    }

    public void onCardboardTrigger() {
    }
}
