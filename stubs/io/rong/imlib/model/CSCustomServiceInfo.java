/*
 * Stand-in of RongCloud IMLib 2.x io.rong.imlib.model.CSCustomServiceInfo (the RongCloud SDK is not
 * served): who the user is to the customer service, built with its Builder.
 */
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private String nickName;

    public static class Builder {
        private String nickName;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        /**
         * Only nickName is kept. RongCloud's Builder also takes a user id, a name, a portrait and
         * other profile fields.
         */
        public CSCustomServiceInfo build() {
            CSCustomServiceInfo info = new CSCustomServiceInfo();
            info.nickName = nickName;
            return info;
        }
    }
}
