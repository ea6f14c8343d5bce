package utils;

import android.content.Context;

// The map screen's tooltip. The map shows its info windows through the map's own adapter,
// so this only keeps the context it is made with.
public class TooltipWindow {
    private Context mContext;

    public TooltipWindow(Context context) {
        mContext = context;
    }
}
