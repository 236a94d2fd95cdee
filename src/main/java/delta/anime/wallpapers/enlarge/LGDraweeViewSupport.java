/*
 * Subclass of LGDraweeView that reports its own class as the log tag and supplies a zoom
 * controller built from a new ZoomBounds wrapped in a ZoomTransform and then in a
 * ZoomControllerImpl.
 */
package delta.anime.wallpapers.enlarge;

import lib.zoom.drawee.controller.ZoomControllerImpl;
import lib.zoom.drawee.controller.ZoomTransform;
import lib.zoom.drawee.controller.ZoomBounds;
import lib.zoom.drawee.controller.ZoomController;

public class LGDraweeViewSupport extends LGDraweeView {

	public static final Class<?> logTag = LGDraweeViewSupport.class;

	/* *** LogTag *** */

	@Override
	public Class<?> getLogTag() {
		return logTag;
	}


	/* *** Constructor *** */

	protected LGDraweeViewSupport() {
		super(null);
	}


	/* *** ZoomController related *** */

	@Override
	public ZoomController buildZoomController() {
		// Each call builds a fresh controller chain, so no zoom state is shared between calls.
		return new ZoomControllerImpl(new ZoomTransform(new ZoomBounds()));
	}

}
