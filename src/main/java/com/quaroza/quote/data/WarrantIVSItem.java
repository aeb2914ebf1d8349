/*
 * Models a response that holds a return code, an update date, a server time and a list of items.
 * Each item carries four groups of paired ivCall and ivPut values: one overall pair and three
 * groups that are each split into up and down halves. Every half is its own class with the same
 * two fields, and the X and XX suffixes only keep the class names distinct inside their parents.
 * Every class, down to the leaves, has a static fromJson that passes the string to GsonHelper with
 * that class as the target. No method computes anything; all state comes from parsing or setters.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;

import java.util.List;

public class WarrantIVSItem {

    /**
     * Returned as it is; this class gives no meaning to any particular value.
     */
    private int ret;
    private String updateDate;
    private long serverTime;
    /**
     * Null if never set. The getter returns this same list, not a copy.
     */
    private List<ItemsBean> items;

    public static WarrantIVSItem fromJson(String json) {
        return GsonHelper.fromJson(json, WarrantIVSItem.class);
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One entry of the list, holding two strings and four nested value groups. Any of the groups
     * is null until it is set.
     */
    public static class ItemsBean {

        private InPriceAvgBean inPriceAvg;
        private String ul;
        private ExpireDateAvgBean expireDateAvg;
        private String name;
        private OutPriceAvgBean outPriceAvg;
        private IvAvgBean ivAvg;

        /**
         * Parses a single item object on its own, without the enclosing response fields.
         */
        public static ItemsBean fromJson(String json) {
            return GsonHelper.fromJson(json, ItemsBean.class);
        }

        public ExpireDateAvgBean getExpireDateAvg() {
            return expireDateAvg;
        }

        public void setExpireDateAvg(ExpireDateAvgBean expireDateAvg) {
            this.expireDateAvg = expireDateAvg;
        }

        public InPriceAvgBean getInPriceAvg() {
            return inPriceAvg;
        }

        public void setInPriceAvg(InPriceAvgBean inPriceAvg) {
            this.inPriceAvg = inPriceAvg;
        }

        public String getUl() {
            return ul;
        }

        public void setUl(String ul) {
            this.ul = ul;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public OutPriceAvgBean getOutPriceAvg() {
            return outPriceAvg;
        }

        public void setOutPriceAvg(OutPriceAvgBean outPriceAvg) {
            this.outPriceAvg = outPriceAvg;
        }

        public IvAvgBean getIvAvg() {
            return ivAvg;
        }

        public void setIvAvg(IvAvgBean ivAvg) {
            this.ivAvg = ivAvg;
        }

        /**
         * Splits the value pair into up and down halves held in two separate classes. Either half
         * may be null, so readers must check it before calling getIvCall or getIvPut.
         */
        public static class ExpireDateAvgBean {

            private UpBean up;
            private DownBean down;

            /**
             * Parses one group object on its own, apart from any enclosing item.
             */
            public static ExpireDateAvgBean fromJson(String json) {
                return GsonHelper.fromJson(json, ExpireDateAvgBean.class);
            }

            public UpBean getUp() {
                return up;
            }

            public void setUp(UpBean up) {
                this.up = up;
            }

            public DownBean getDown() {
                return down;
            }

            public void setDown(DownBean down) {
                this.down = down;
            }

            public static class UpBean {

                /**
                 * Primitive doubles read 0.0 when never assigned, so a missing value cannot be
                 * told apart from a real zero.
                 */
                private double ivCall;
                private double ivPut;

                public static UpBean fromJson(String json) {
                    return GsonHelper.fromJson(json, UpBean.class);
                }

                public double getIvCall() {
                    return ivCall;
                }

                public void setIvCall(double ivCall) {
                    this.ivCall = ivCall;
                }

                public double getIvPut() {
                    return ivPut;
                }

                public void setIvPut(double ivPut) {
                    this.ivPut = ivPut;
                }
            }

            /**
             * Has the same two fields as UpBean but is a separate type, so one cannot be passed
             * where the other is expected.
             */
            public static class DownBean {

                private double ivCall;
                private double ivPut;

                public static DownBean fromJson(String json) {
                    return GsonHelper.fromJson(json, DownBean.class);
                }

                public double getIvCall() {
                    return ivCall;
                }

                public void setIvCall(double ivCall) {
                    this.ivCall = ivCall;
                }

                public double getIvPut() {
                    return ivPut;
                }

                public void setIvPut(double ivPut) {
                    this.ivPut = ivPut;
                }
            }
        }

        /**
         * Uses the same up and down layout as ExpireDateAvgBean, but with its own half classes,
         * UpBeanX and DownBeanX. Code written for ExpireDateAvgBean's halves cannot take these
         * without copying the values across.
         */
        public static class InPriceAvgBean {

            private UpBeanX up;
            private DownBeanX down;

            public static InPriceAvgBean fromJson(String json) {
                return GsonHelper.fromJson(json, InPriceAvgBean.class);
            }

            public UpBeanX getUp() {
                return up;
            }

            public void setUp(UpBeanX up) {
                this.up = up;
            }

            public DownBeanX getDown() {
                return down;
            }

            public void setDown(DownBeanX down) {
                this.down = down;
            }

            public static class UpBeanX {

                /**
                 * As in the other halves, both values default to 0.0.
                 */
                private double ivCall;
                private double ivPut;

                public static UpBeanX fromJson(String json) {
                    return GsonHelper.fromJson(json, UpBeanX.class);
                }

                public double getIvCall() {
                    return ivCall;
                }

                public void setIvCall(double ivCall) {
                    this.ivCall = ivCall;
                }

                public double getIvPut() {
                    return ivPut;
                }

                public void setIvPut(double ivPut) {
                    this.ivPut = ivPut;
                }
            }

            /**
             * Has the same structure as UpBeanX and is kept distinct only by its type.
             */
            public static class DownBeanX {

                private double ivCall;
                private double ivPut;

                public static DownBeanX fromJson(String json) {
                    return GsonHelper.fromJson(json, DownBeanX.class);
                }

                public double getIvCall() {
                    return ivCall;
                }

                public void setIvCall(double ivCall) {
                    this.ivCall = ivCall;
                }

                public double getIvPut() {
                    return ivPut;
                }

                public void setIvPut(double ivPut) {
                    this.ivPut = ivPut;
                }
            }
        }

        /**
         * The third split group, with the same layout and its own UpBeanXX and DownBeanXX halves.
         */
        public static class OutPriceAvgBean {

            private UpBeanXX up;
            private DownBeanXX down;

            public static OutPriceAvgBean fromJson(String json) {
                return GsonHelper.fromJson(json, OutPriceAvgBean.class);
            }

            public UpBeanXX getUp() {
                return up;
            }

            public void setUp(UpBeanXX up) {
                this.up = up;
            }

            public DownBeanXX getDown() {
                return down;
            }

            public void setDown(DownBeanXX down) {
                this.down = down;
            }

            public static class UpBeanXX {

                /**
                 * Both values default to 0.0 here as well.
                 */
                private double ivCall;
                private double ivPut;

                public static UpBeanXX fromJson(String json) {
                    return GsonHelper.fromJson(json, UpBeanXX.class);
                }

                public double getIvCall() {
                    return ivCall;
                }

                public void setIvCall(double ivCall) {
                    this.ivCall = ivCall;
                }

                public double getIvPut() {
                    return ivPut;
                }

                public void setIvPut(double ivPut) {
                    this.ivPut = ivPut;
                }
            }

            /**
             * Matches UpBeanXX field for field; only the type differs.
             */
            public static class DownBeanXX {

                private double ivCall;
                private double ivPut;

                public static DownBeanXX fromJson(String json) {
                    return GsonHelper.fromJson(json, DownBeanXX.class);
                }

                public double getIvCall() {
                    return ivCall;
                }

                public void setIvCall(double ivCall) {
                    this.ivCall = ivCall;
                }

                public double getIvPut() {
                    return ivPut;
                }

                public void setIvPut(double ivPut) {
                    this.ivPut = ivPut;
                }
            }
        }

        /**
         * The only group with no up and down split: a single ivCall and ivPut pair sits directly
         * on the group.
         */
        public static class IvAvgBean {

            private double ivCall;
            private double ivPut;

            /**
             * Parses the pair object on its own.
             */
            public static IvAvgBean fromJson(String json) {
                return GsonHelper.fromJson(json, IvAvgBean.class);
            }

            public double getIvCall() {
                return ivCall;
            }

            public void setIvCall(double ivCall) {
                this.ivCall = ivCall;
            }

            public double getIvPut() {
                return ivPut;
            }

            public void setIvPut(double ivPut) {
                this.ivPut = ivPut;
            }
        }
    }
}
