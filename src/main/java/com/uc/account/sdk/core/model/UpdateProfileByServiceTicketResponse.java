/*
 * Reply of the profile update, giving the nickname's state and the avatar as the server now holds
 * it.
 */
package com.uc.account.sdk.core.model;

public class UpdateProfileByServiceTicketResponse extends AccountRequestBaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public int nicknameState;
        /**
         * Can be handed to AccountInfo.setAvatar, which copies its audited uri into avatarUri when
         * that uri is set.
         */
        public Avatar avatar;

        public int getNicknameState() {
            return nicknameState;
        }

        public void setNicknameState(int nicknameState) {
            this.nicknameState = nicknameState;
        }

        public Avatar getAvatar() {
            return avatar;
        }

        public void setAvatar(Avatar avatar) {
            this.avatar = avatar;
        }
    }
}
