/*
 * Enumerates the menu actions, each fixed at construction to two drawable resource ids and one
 * string resource id. Callers read the plain icon id directly and resolve the label through a
 * Context whenever they need it.
 */
package com.dorlelia.bagon;

import android.content.Context;

import com.dorlelia.bagon.R;

public enum ActionMenuItem {


	ADD(R.drawable.addIcon,
	R.drawable.addMenuIcon,
	R.string.addLabel),
	DELETE(R.drawable.deleteIcon,
	R.drawable.deleteMenuIcon,
	R.string.deleteLabel),
	DELMOVE(R.drawable.delmoveIcon,
	R.drawable.delmoveMenuIcon,
	R.string.delmoveLabel),
	EDIT(R.drawable.editIcon,
	R.drawable.editMenuIcon,
	R.string.editLabel),
	INCLUSION(R.drawable.inclusionIcon,
	R.drawable.inclusionMenuIcon,
	R.string.inclusionLabel),
	MOVE(R.drawable.moveIcon,
	R.drawable.moveMenuIcon,
	R.string.moveLabel),
	RESET(R.drawable.resetIcon,
	R.drawable.resetMenuIcon,
	R.string.resetLabel),
	SEARCH(R.drawable.searchIcon,
	R.drawable.searchMenuIcon,
	R.string.searchLabel),
	SHARE(R.drawable.shareIcon,
	R.drawable.shareMenuIcon,
	R.string.shareLabel),
	TRIGGER(R.drawable.triggerIcon,
	R.drawable.triggerMenuIcon,
	R.string.triggerLabel),
	/**
	 * getIconRes returns the same drawable id for this constant as for RESET, so only the label
	 * tells the two apart.
	 */
	SYNC_USERCODE(R.drawable.resetIcon,
	R.drawable.resetMenuIcon,
	R.string.syncUsercodeLabel);

	private final int iconRes;

	private final int menuIconRes;

	private final int labelRes;

	ActionMenuItem(final int icon_res_id,
			final int menu_icon_res_id, final int label_res_id) {
		iconRes = icon_res_id;
		menuIconRes = menu_icon_res_id;
		labelRes = label_res_id;
	}

	public final int getIconRes() {
		return iconRes;
	}

	/**
	 * Looks the string up on every call instead of storing it, so it needs a live Context and
	 * follows that Context's current resources.
	 */
	public final String getLabel(final Context ctx) {
		return ctx.getResources().getString(labelRes);
	}
}
