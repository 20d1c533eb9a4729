package com.dorlelia.bagon;

import com.dorlelia.bagon.res.DrawableRes;

/**
 * Toolbar buttons, each holding a normal icon and an alternate icon resource.
 */
public enum ToolbarAction {


	ADD(DrawableRes.addIcon, DrawableRes.addIconAlt),
	DELETE(DrawableRes.deleteIcon, DrawableRes.deleteIconAlt),
	DELMOVE(DrawableRes.delmoveIcon, DrawableRes.delmoveIconAlt),
	EDIT(DrawableRes.editIcon, DrawableRes.editIconAlt),
	INCLUSION(DrawableRes.inclusionIcon, DrawableRes.inclusionIconAlt),
	MOVE(DrawableRes.moveIcon, DrawableRes.moveIconAlt),
	RESET(DrawableRes.resetIcon, DrawableRes.resetIconAlt),
	SEARCH(DrawableRes.searchIcon, DrawableRes.searchIconAlt),
	SHARE(DrawableRes.shareIcon, DrawableRes.shareIconAlt),
	TRIGGER(DrawableRes.triggerIcon, DrawableRes.triggerIconAlt),
	BACK(DrawableRes.backIcon, DrawableRes.backIconAlt),
	CLOSE(DrawableRes.closeIcon, DrawableRes.closeIconAlt),
	/**
	 * MORE1, MORE2 and REAUTH pass the same drawable twice, so their alternate icon looks the same
	 * as the normal one.
	 */
	MORE1(DrawableRes.more1Icon, DrawableRes.more1Icon),
	MORE2(DrawableRes.more2Icon, DrawableRes.more2Icon),
	NEXT(DrawableRes.nextIcon, DrawableRes.nextIconAlt),
	OK(DrawableRes.okIcon, DrawableRes.okIconAlt),
	CHECK(DrawableRes.checkIcon, DrawableRes.checkIconAlt),
	APPLY(DrawableRes.applyIcon, DrawableRes.applyIconAlt),
	REAUTH(DrawableRes.reauthIcon, DrawableRes.reauthIcon);

	/** Icon drawable resource id */
	private final int iconRes;

	/** Alternate icon drawable resource id */
	private final int altIconRes;

	/**
	 * The first argument is the normal icon, the second the alternate.
	 */
	ToolbarAction(final int icon_res_id, final int alt_icon_res_id) {
		iconRes = icon_res_id;
		altIconRes = alt_icon_res_id;
	}

	/**
	 * Get the icon drawable resource ID for this action.
	 *
	 * @return drawable resource ID
	 */
	public final int getIconRes() {
		return iconRes;
	}

	/**
	 * Get the alternate icon drawable resource ID for this action.
	 *
	 * @return drawable resource ID
	 */
	public final int getAltIconRes() {
		return altIconRes;
	}
}
