/*
 * Reply of the basic-info lookup, whose data block carries only a serviceTicket.
 */
package com.uc.account.sdk.core.model;

public class GetUserBasicInfoByServiceTicketResponse extends AccountRequestBaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The only data field; no other user detail is read from this reply.
         */
        public String serviceTicket;

        public String getServiceTicket() {
            return serviceTicket;
        }

        public void setServiceTicket(String serviceTicket) {
            this.serviceTicket = serviceTicket;
        }
    }
}
