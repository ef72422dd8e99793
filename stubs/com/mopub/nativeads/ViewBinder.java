/*
 * Records a layout id and view ids through chained Builder calls.
 */
package com.mopub.nativeads;

// Stand-in for MoPub's native ad view binder (an ad service): a layout and the ids of its views.
public class ViewBinder {
    public int layoutId;
    public int titleId;
    public int textId;
    public int iconImageId;
    public int mainImageId;
    public int callToActionId;

    public static class Builder {
        private final ViewBinder binder = new ViewBinder();

        public Builder(int layoutId) {
            binder.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public ViewBinder build() {
            return binder;
        }
    }
}
