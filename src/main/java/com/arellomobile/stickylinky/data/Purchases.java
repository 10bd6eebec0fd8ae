package com.arellomobile.stickylinky.data;

import android.content.Context;
import android.content.res.Resources;

import com.arellomobile.stickylinky.GameActivity;
import com.welberex.StickyLinky.R;

/**
 * The Google Play catalog as the resources list it: android_purchase_id and android_purchase_name
 * are parallel arrays.
 */
public class Purchases
{
    /**
     * The full-game unlock, the catalog's one MANAGED product.
     */
    private static final String FULL_GAME_ID = "5mana";

    private static Purchases instance = null;

    private Purchases()
    {
    }

    public static synchronized Purchases getInstance()
    {
        if (instance == null)
        {
            instance = new Purchases();
        }
        return instance;
    }

    /**
     * The analytics name of a product, e.g. "Mana1" for "1mana". Null for an unknown id or when
     * no GameActivity exists.
     */
    public String getNameById(String productId)
    {
        Context context = GameActivity.getContext();
        if (context == null || productId == null)
        {
            return null;
        }
        Resources resources = context.getResources();
        String[] ids = resources.getStringArray(R.array.android_purchase_id);
        String[] names = resources.getStringArray(R.array.android_purchase_name);
        for (int i = 0; i < ids.length && i < names.length; i++)
        {
            if (ids[i].equals(productId))
            {
                return names[i];
            }
        }
        return null;
    }

    public String getFullGameId()
    {
        return FULL_GAME_ID;
    }
}
