/*
 * Holds a shareholder and institutional-holding response. The envelope carries ret, msg and
 * serverTime, and data nests four lists of holding beans. fromJson builds the whole tree in one
 * GsonHelper call, and callers then read it through getters; nothing here validates or reorders
 * the lists. Emptiness depends only on the classified share summaries and the shareholder-count
 * series, so a response that carries just holderList or institutionClassifys still counts as
 * empty. Display fallbacks live in the beans: HolderListBean substitutes "--" for a missing
 * percent, and InstitutionClassifysBean starts every field at a placeholder.
 */
package com.quaroza.kernel.data.quote.fundamental;

import base.stock.tools.GsonHelper;
import base.stock.tools.data.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 机构持仓
 */

public class ShareHolderCount {

    /**
     * Status code and message are stored as received and never checked here; isEmpty looks only at
     * data, never at ret or msg.
     */
    private int ret;
    private long serverTime;
    private String msg;
    /**
     * Null when no data object was supplied, and isEmpty treats that the same as empty lists.
     */
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * True when data is missing or DataBean.isEmpty holds, so callers need one check instead of
     * null-testing data first.
     */
    public boolean isEmpty() {
        return data==null || data.isEmpty();
    }

    /**
     * Parses the whole response tree in one call; what happens on malformed input is decided by
     * GsonHelper.
     */
    public static ShareHolderCount fromJson(String json) {
        return GsonHelper.fromJson(json, ShareHolderCount.class);
    }

    /**
     * Payload with one list per section. No field has an initializer, so any of the four may be
     * null, and readers must null-check each getter.
     */
    public static class DataBean {
        private List<ClassifyShareHeldSummarysBean> classifyShareHeldSummarys;
        private List<ShareHolderNumsBean> shareHolderNums;
        private List<HolderListBean> holderList;
        /**
         * Declared as ArrayList rather than List, so a caller holding a plain List must copy it
         * into an ArrayList before passing it to the setter.
         */
        private ArrayList<InstitutionClassifysBean> institutionClassifys;


        public List<ClassifyShareHeldSummarysBean> getClassifyShareHeldSummarys() {
            return classifyShareHeldSummarys;
        }

        public void setClassifyShareHeldSummarys(List<ClassifyShareHeldSummarysBean> classifyShareHeldSummarys) {
            this.classifyShareHeldSummarys = classifyShareHeldSummarys;
        }

        public List<ShareHolderNumsBean> getShareHolderNums() {
            return shareHolderNums;
        }

        public void setShareHolderNums(List<ShareHolderNumsBean> shareHolderNums) {
            this.shareHolderNums = shareHolderNums;
        }


        public List<HolderListBean> getHolderList() {
            return holderList;
        }

        public void setHolderList(List<HolderListBean> holderList) {
            this.holderList = holderList;
        }

        public ArrayList<InstitutionClassifysBean> getInstitutionClassifys() {
            return institutionClassifys;
        }

        public void setInstitutionClassifys(ArrayList<InstitutionClassifysBean> institutionClassifys) {
            this.institutionClassifys = institutionClassifys;
        }

        /**
         * Checks only the two chart series, and both must be empty per CollectionUtil.isEmpty for
         * true. Example: no summaries and no counts but five holderList rows still yields true.
         */
        public boolean isEmpty() {
            return CollectionUtil.isEmpty(classifyShareHeldSummarys) && CollectionUtil.isEmpty(shareHolderNums);
        }

        /**
         * One reporting period's breakdown of holdings by classification, keyed by periodEndDate
         * stored as a long.
         */
        public static class ClassifyShareHeldSummarysBean {

            private long periodEndDate;
            private List<ClassifyShareHeldDTOSBean> classifyShareHeldDTOS;


            public long getPeriodEndDate() {
                return periodEndDate;
            }

            public void setPeriodEndDate(long periodEndDate) {
                this.periodEndDate = periodEndDate;
            }

            public List<ClassifyShareHeldDTOSBean> getClassifyShareHeldDTOS() {
                return classifyShareHeldDTOS;
            }

            public void setClassifyShareHeldDTOS(List<ClassifyShareHeldDTOSBean> classifyShareHeldDTOS) {
                this.classifyShareHeldDTOS = classifyShareHeldDTOS;
            }

            /**
             * The fields are public as well as exposed through accessors, so code may write them
             * directly without going through the setters.
             */
            public static class ClassifyShareHeldDTOSBean {
                
                public String classify;
                public double heldPercent;

                public String classifyId;

                /**
                 * Plain int that defaults to zero; nothing in this class assigns it except
                 * setColor.
                 */
                public int color;

                public String getClassify() {
                    return classify;
                }

                public void setClassify(String classify) {
                    this.classify = classify;
                }

                public String getClassifyId() {
                    return classifyId;
                }

                public void setClassifyId(String classifyId) {
                    this.classifyId = classifyId;
                }

                public double getHeldPercent() {
                    return heldPercent;
                }

                public void setHeldPercent(double heldPercent) {
                    this.heldPercent = heldPercent;
                }

                public int getColor() {
                    return color;
                }

                public void setColor(int color) {
                    this.color = color;
                }
            }
        }

        /**
         * A single point of the shareholder-count series: the count num for the period ending at
         * periodEndDate.
         */
        public static class ShareHolderNumsBean {

            private long periodEndDate;
            private int num;

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public long getPeriodEndDate() {
                return periodEndDate;
            }

            public void setPeriodEndDate(long periodEndDate) {
                this.periodEndDate = periodEndDate;
            }
        }

        /**
         * One holder row. held, heldPercent and heldChanged are preformatted strings, while
         * heldPercentNumber keeps a numeric form of the share alongside the text.
         */
        public static class HolderListBean {

            private long ownerId;
            private String name;
            private String held;
            private String heldPercent;
            private double heldPercentNumber;
            private String heldChanged;
            private long periodEndDate;

            public long getOwnerId() {
                return ownerId;
            }

            public void setOwnerId(long ownerId) {
                this.ownerId = ownerId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeld() {
                return held;
            }

            public void setHeld(String held) {
                this.held = held;
            }

            /**
             * Never returns null: a missing percentage comes back as "--" so it can be shown
             * directly, while the field itself stays null.
             */
            public String getHeldPercent() {
                return heldPercent == null ? "--" : heldPercent;
            }

            public void setHeldPercent(String heldPercent) {
                this.heldPercent = heldPercent;
            }

            public double getHeldPercentNumber() {
                return heldPercentNumber;
            }

            public void setHeldPercentNumber(double heldPercentNumber) {
                this.heldPercentNumber = heldPercentNumber;
            }

            public String getHeldChanged() {
                return heldChanged;
            }

            public void setHeldChanged(String heldChanged) {
                this.heldChanged = heldChanged;
            }

            public long getPeriodEndDate() {
                return periodEndDate;
            }

            public void setPeriodEndDate(long periodEndDate) {
                this.periodEndDate = periodEndDate;
            }
        }

        /**
         * Every field starts at a placeholder so an unfilled row still has something to show; the
         * text fields read "--" until they are set.
         */
        public static class InstitutionClassifysBean implements Serializable {
            private long periodEndDate;
            private long institutionTypeId;
            private String institutionTypeName = "--";
            private String held = "--";
            /**
             * Negative infinity marks an unset percentage. It compares below every finite value,
             * so an unset row falls behind all real ones under any ascending numeric comparison.
             */
            private double heldPercentNumber = Double.NEGATIVE_INFINITY;
            private String heldPercent = "--";

            public long getInstitutionTypeId() {
                return institutionTypeId;
            }

            public void setInstitutionTypeId(long institutionTypeId) {
                this.institutionTypeId = institutionTypeId;
            }

            public String getInstitutionTypeName() {
                return institutionTypeName;
            }

            public void setInstitutionTypeName(String institutionTypeName) {
                this.institutionTypeName = institutionTypeName;
            }

            public String getHeld() {
                return held;
            }

            public void setHeld(String held) {
                this.held = held;
            }

            public double getHeldPercentNumber() {
                return heldPercentNumber;
            }

            public void setHeldPercentNumber(double heldPercentNumber) {
                this.heldPercentNumber = heldPercentNumber;
            }

            public String getHeldPercent() {
                return heldPercent;
            }

            public void setHeldPercent(String heldPercent) {
                this.heldPercent = heldPercent;
            }

            public long getPeriodEndDate() {
                return periodEndDate;
            }

            public void setPeriodEndDate(long periodEndDate) {
                this.periodEndDate = periodEndDate;
            }
        }

    }
}
