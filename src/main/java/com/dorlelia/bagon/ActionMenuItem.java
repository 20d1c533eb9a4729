package com.dorlelia.bagon;

import android.content.Context;

import com.dorlelia.bagon.res.DrawableRes;
import com.dorlelia.bagon.res.StringRes;

/**
 * Action menu entries, each with a toolbar icon, a menu icon and a label string resource.
 */
public enum ActionMenuItem {


	ADD(DrawableRes.addIcon,
	DrawableRes.addMenuIcon,
	StringRes.addLabel),
	DELETE(DrawableRes.deleteIcon,
	DrawableRes.deleteMenuIcon,
	StringRes.deleteLabel),
	DELMOVE(DrawableRes.delmoveIcon,
	DrawableRes.delmoveMenuIcon,
	StringRes.delmoveLabel),
	EDIT(DrawableRes.editIcon,
	DrawableRes.editMenuIcon,
	StringRes.editLabel),
	INCLUSION(DrawableRes.inclusionIcon,
	DrawableRes.inclusionMenuIcon,
	StringRes.inclusionLabel),
	MOVE(DrawableRes.moveIcon,
	DrawableRes.moveMenuIcon,
	StringRes.moveLabel),
	RESET(DrawableRes.resetIcon,
	DrawableRes.resetMenuIcon,
	StringRes.resetLabel),
	SEARCH(DrawableRes.searchIcon,
	DrawableRes.searchMenuIcon,
	StringRes.searchLabel),
	SHARE(DrawableRes.shareIcon,
	DrawableRes.shareMenuIcon,
	StringRes.shareLabel),
	TRIGGER(DrawableRes.triggerIcon,
	DrawableRes.triggerMenuIcon,
	StringRes.triggerLabel),
	/**
	 * Reuses RESET's two icons but has its own label.
	 */
	SYNC_USERCODE(DrawableRes.resetIcon,
	DrawableRes.resetMenuIcon,
	StringRes.syncUsercodeLabel);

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
	 * Resolved through ctx's resources on every call, so the text follows that context's
	 * configuration.
	 */
	public final String getLabel(final Context ctx) {
		return ctx.getResources().getString(labelRes);
	}
}
