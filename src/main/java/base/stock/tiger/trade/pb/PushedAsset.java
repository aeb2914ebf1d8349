package base.stock.tiger.trade.pb;

import com.google.protobuf.GeneratedMessageLite;

public final class PushedAsset extends
        GeneratedMessageLite<
                PushedAsset, PushedAsset.Builder> implements
        PushedAssetOrBuilder {
    private PushedAsset() {
        accountType_ = "";
        currency_ = "";
        intradayRiskLevel_ = "";
        overnightRiskLevel_ = "";
        assetsByCurrency_ = emptyProtobufList();
        forexRateBaseCurrency_ = "";
        assetAllocation_ = emptyProtobufList();
    }

    public interface AssetByCurrencyOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string currency = 1;</code>
         * @return The currency.
         */
        java.lang.String getCurrency();
        /**
         * <code>string currency = 1;</code>
         * @return The bytes for currency.
         */
        com.google.protobuf.ByteString
        getCurrencyBytes();

        /**
         * <code>double cashBalance = 2;</code>
         * @return The cashBalance.
         */
        double getCashBalance();

        /**
         * <code>double lockedCash = 3;</code>
         * @return The lockedCash.
         */
        double getLockedCash();

        /**
         * <pre>
         * 可用现金
         * </pre>
         *
         * <code>double availableCash = 4;</code>
         * @return The availableCash.
         */
        double getAvailableCash();

        /**
         * <code>double availableT2SettledCash = 5;</code>
         * @return The availableT2SettledCash.
         */
        double getAvailableT2SettledCash();

        /**
         * <code>double availableEE = 6;</code>
         * @return The availableEE.
         */
        double getAvailableEE();

        /**
         * <code>double accruedInterest = 7;</code>
         * @return The accruedInterest.
         */
        double getAccruedInterest();

        /**
         * <code>double idleCashInterest = 8;</code>
         * @return The idleCashInterest.
         */
        double getIdleCashInterest();

        /**
         * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
         * @return Whether the contraAssetInfo field is set.
         */
        boolean hasContraAssetInfo();
        /**
         * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
         * @return The contraAssetInfo.
         */
        base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo getContraAssetInfo();
    }
    /**
     * <pre>
     * 账户币种
     * </pre>
     *
     * Protobuf type {@code base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency}
     */
    public  static final class AssetByCurrency extends
            GeneratedMessageLite<
                    AssetByCurrency, AssetByCurrency.Builder> implements
            AssetByCurrencyOrBuilder {
        private AssetByCurrency() {
            currency_ = "";
        }
        public static final int CURRENCY_FIELD_NUMBER = 1;
        private java.lang.String currency_;
        /**
         * <code>string currency = 1;</code>
         * @return The currency.
         */
        @java.lang.Override
        public java.lang.String getCurrency() {
            return currency_;
        }
        /**
         * <code>string currency = 1;</code>
         * @return The bytes for currency.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getCurrencyBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(currency_);
        }
        /**
         * <code>string currency = 1;</code>
         * @param value The currency to set.
         */
        private void setCurrency(
                java.lang.String value) {
            value.getClass();
            currency_ = value;
        }
        /**
         * <code>string currency = 1;</code>
         */
        private void clearCurrency() {

            currency_ = getDefaultInstance().getCurrency();
        }
        /**
         * <code>string currency = 1;</code>
         * @param value The bytes for currency to set.
         */
        private void setCurrencyBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            currency_ = value.toStringUtf8();

        }

        public static final int CASHBALANCE_FIELD_NUMBER = 2;
        private double cashBalance_;
        /**
         * <code>double cashBalance = 2;</code>
         * @return The cashBalance.
         */
        @java.lang.Override
        public double getCashBalance() {
            return cashBalance_;
        }
        /**
         * <code>double cashBalance = 2;</code>
         * @param value The cashBalance to set.
         */
        private void setCashBalance(double value) {

            cashBalance_ = value;
        }
        /**
         * <code>double cashBalance = 2;</code>
         */
        private void clearCashBalance() {

            cashBalance_ = 0D;
        }

        public static final int LOCKEDCASH_FIELD_NUMBER = 3;
        private double lockedCash_;
        /**
         * <code>double lockedCash = 3;</code>
         * @return The lockedCash.
         */
        @java.lang.Override
        public double getLockedCash() {
            return lockedCash_;
        }
        /**
         * <code>double lockedCash = 3;</code>
         * @param value The lockedCash to set.
         */
        private void setLockedCash(double value) {

            lockedCash_ = value;
        }
        /**
         * <code>double lockedCash = 3;</code>
         */
        private void clearLockedCash() {

            lockedCash_ = 0D;
        }

        public static final int AVAILABLECASH_FIELD_NUMBER = 4;
        private double availableCash_;
        /**
         * <pre>
         * 可用现金
         * </pre>
         *
         * <code>double availableCash = 4;</code>
         * @return The availableCash.
         */
        @java.lang.Override
        public double getAvailableCash() {
            return availableCash_;
        }
        /**
         * <pre>
         * 可用现金
         * </pre>
         *
         * <code>double availableCash = 4;</code>
         * @param value The availableCash to set.
         */
        private void setAvailableCash(double value) {

            availableCash_ = value;
        }
        /**
         * <pre>
         * 可用现金
         * </pre>
         *
         * <code>double availableCash = 4;</code>
         */
        private void clearAvailableCash() {

            availableCash_ = 0D;
        }

        public static final int AVAILABLET2SETTLEDCASH_FIELD_NUMBER = 5;
        private double availableT2SettledCash_;
        /**
         * <code>double availableT2SettledCash = 5;</code>
         * @return The availableT2SettledCash.
         */
        @java.lang.Override
        public double getAvailableT2SettledCash() {
            return availableT2SettledCash_;
        }
        /**
         * <code>double availableT2SettledCash = 5;</code>
         * @param value The availableT2SettledCash to set.
         */
        private void setAvailableT2SettledCash(double value) {

            availableT2SettledCash_ = value;
        }
        /**
         * <code>double availableT2SettledCash = 5;</code>
         */
        private void clearAvailableT2SettledCash() {

            availableT2SettledCash_ = 0D;
        }

        public static final int AVAILABLEEE_FIELD_NUMBER = 6;
        private double availableEE_;
        /**
         * <code>double availableEE = 6;</code>
         * @return The availableEE.
         */
        @java.lang.Override
        public double getAvailableEE() {
            return availableEE_;
        }
        /**
         * <code>double availableEE = 6;</code>
         * @param value The availableEE to set.
         */
        private void setAvailableEE(double value) {

            availableEE_ = value;
        }
        /**
         * <code>double availableEE = 6;</code>
         */
        private void clearAvailableEE() {

            availableEE_ = 0D;
        }

        public static final int ACCRUEDINTEREST_FIELD_NUMBER = 7;
        private double accruedInterest_;
        /**
         * <code>double accruedInterest = 7;</code>
         * @return The accruedInterest.
         */
        @java.lang.Override
        public double getAccruedInterest() {
            return accruedInterest_;
        }
        /**
         * <code>double accruedInterest = 7;</code>
         * @param value The accruedInterest to set.
         */
        private void setAccruedInterest(double value) {

            accruedInterest_ = value;
        }
        /**
         * <code>double accruedInterest = 7;</code>
         */
        private void clearAccruedInterest() {

            accruedInterest_ = 0D;
        }

        public static final int IDLECASHINTEREST_FIELD_NUMBER = 8;
        private double idleCashInterest_;
        /**
         * <code>double idleCashInterest = 8;</code>
         * @return The idleCashInterest.
         */
        @java.lang.Override
        public double getIdleCashInterest() {
            return idleCashInterest_;
        }
        /**
         * <code>double idleCashInterest = 8;</code>
         * @param value The idleCashInterest to set.
         */
        private void setIdleCashInterest(double value) {

            idleCashInterest_ = value;
        }
        /**
         * <code>double idleCashInterest = 8;</code>
         */
        private void clearIdleCashInterest() {

            idleCashInterest_ = 0D;
        }

        public static final int CONTRAASSETINFO_FIELD_NUMBER = 9;
        private base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo contraAssetInfo_;
        /**
         * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
         */
        @java.lang.Override
        public boolean hasContraAssetInfo() {
            return contraAssetInfo_ != null;
        }
        /**
         * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
         * @return The contraAssetInfo.
         */
        @java.lang.Override
        public base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo getContraAssetInfo() {
            return contraAssetInfo_ == null ? base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.getDefaultInstance() : contraAssetInfo_;
        }
        /**
         * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
         */
        private void setContraAssetInfo(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo value) {
            value.getClass();
            contraAssetInfo_ = value;
        }
        /**
         * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
         */
        private void mergeContraAssetInfo(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo value) {
            value.getClass();
            if (contraAssetInfo_ != null &&
                    contraAssetInfo_ != base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.getDefaultInstance()) {
                contraAssetInfo_ =
                        base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.newBuilder(contraAssetInfo_).mergeFrom(value).buildPartial();
            } else {
                contraAssetInfo_ = value;
            }
        }
        /**
         * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
         */
        private void clearContraAssetInfo() {  contraAssetInfo_ = null;
        }

        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }
        /**
         * <pre>
         * 账户币种
         * </pre>
         *
         * Protobuf type {@code base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency, Builder> implements
                base.stock.tiger.trade.pb.PushedAsset.AssetByCurrencyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string currency = 1;</code>
             * @return The currency.
             */
            @java.lang.Override
            public java.lang.String getCurrency() {
                return instance.getCurrency();
            }
            /**
             * <code>string currency = 1;</code>
             * @return The bytes for currency.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getCurrencyBytes() {
                return instance.getCurrencyBytes();
            }
            /**
             * <code>string currency = 1;</code>
             * @param value The currency to set.
             * @return This builder for chaining.
             */
            public Builder setCurrency(
                    java.lang.String value) {
                copyOnWrite();
                instance.setCurrency(value);
                return this;
            }
            /**
             * <code>string currency = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearCurrency() {
                copyOnWrite();
                instance.clearCurrency();
                return this;
            }
            /**
             * <code>string currency = 1;</code>
             * @param value The bytes for currency to set.
             * @return This builder for chaining.
             */
            public Builder setCurrencyBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCurrencyBytes(value);
                return this;
            }

            /**
             * <code>double cashBalance = 2;</code>
             * @return The cashBalance.
             */
            @java.lang.Override
            public double getCashBalance() {
                return instance.getCashBalance();
            }
            /**
             * <code>double cashBalance = 2;</code>
             * @param value The cashBalance to set.
             * @return This builder for chaining.
             */
            public Builder setCashBalance(double value) {
                copyOnWrite();
                instance.setCashBalance(value);
                return this;
            }
            /**
             * <code>double cashBalance = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearCashBalance() {
                copyOnWrite();
                instance.clearCashBalance();
                return this;
            }

            /**
             * <code>double lockedCash = 3;</code>
             * @return The lockedCash.
             */
            @java.lang.Override
            public double getLockedCash() {
                return instance.getLockedCash();
            }
            /**
             * <code>double lockedCash = 3;</code>
             * @param value The lockedCash to set.
             * @return This builder for chaining.
             */
            public Builder setLockedCash(double value) {
                copyOnWrite();
                instance.setLockedCash(value);
                return this;
            }
            /**
             * <code>double lockedCash = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearLockedCash() {
                copyOnWrite();
                instance.clearLockedCash();
                return this;
            }

            /**
             * <pre>
             * 可用现金
             * </pre>
             *
             * <code>double availableCash = 4;</code>
             * @return The availableCash.
             */
            @java.lang.Override
            public double getAvailableCash() {
                return instance.getAvailableCash();
            }
            /**
             * <pre>
             * 可用现金
             * </pre>
             *
             * <code>double availableCash = 4;</code>
             * @param value The availableCash to set.
             * @return This builder for chaining.
             */
            public Builder setAvailableCash(double value) {
                copyOnWrite();
                instance.setAvailableCash(value);
                return this;
            }
            /**
             * <pre>
             * 可用现金
             * </pre>
             *
             * <code>double availableCash = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearAvailableCash() {
                copyOnWrite();
                instance.clearAvailableCash();
                return this;
            }

            /**
             * <code>double availableT2SettledCash = 5;</code>
             * @return The availableT2SettledCash.
             */
            @java.lang.Override
            public double getAvailableT2SettledCash() {
                return instance.getAvailableT2SettledCash();
            }
            /**
             * <code>double availableT2SettledCash = 5;</code>
             * @param value The availableT2SettledCash to set.
             * @return This builder for chaining.
             */
            public Builder setAvailableT2SettledCash(double value) {
                copyOnWrite();
                instance.setAvailableT2SettledCash(value);
                return this;
            }
            /**
             * <code>double availableT2SettledCash = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearAvailableT2SettledCash() {
                copyOnWrite();
                instance.clearAvailableT2SettledCash();
                return this;
            }

            /**
             * <code>double availableEE = 6;</code>
             * @return The availableEE.
             */
            @java.lang.Override
            public double getAvailableEE() {
                return instance.getAvailableEE();
            }
            /**
             * <code>double availableEE = 6;</code>
             * @param value The availableEE to set.
             * @return This builder for chaining.
             */
            public Builder setAvailableEE(double value) {
                copyOnWrite();
                instance.setAvailableEE(value);
                return this;
            }
            /**
             * <code>double availableEE = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearAvailableEE() {
                copyOnWrite();
                instance.clearAvailableEE();
                return this;
            }

            /**
             * <code>double accruedInterest = 7;</code>
             * @return The accruedInterest.
             */
            @java.lang.Override
            public double getAccruedInterest() {
                return instance.getAccruedInterest();
            }
            /**
             * <code>double accruedInterest = 7;</code>
             * @param value The accruedInterest to set.
             * @return This builder for chaining.
             */
            public Builder setAccruedInterest(double value) {
                copyOnWrite();
                instance.setAccruedInterest(value);
                return this;
            }
            /**
             * <code>double accruedInterest = 7;</code>
             * @return This builder for chaining.
             */
            public Builder clearAccruedInterest() {
                copyOnWrite();
                instance.clearAccruedInterest();
                return this;
            }

            /**
             * <code>double idleCashInterest = 8;</code>
             * @return The idleCashInterest.
             */
            @java.lang.Override
            public double getIdleCashInterest() {
                return instance.getIdleCashInterest();
            }
            /**
             * <code>double idleCashInterest = 8;</code>
             * @param value The idleCashInterest to set.
             * @return This builder for chaining.
             */
            public Builder setIdleCashInterest(double value) {
                copyOnWrite();
                instance.setIdleCashInterest(value);
                return this;
            }
            /**
             * <code>double idleCashInterest = 8;</code>
             * @return This builder for chaining.
             */
            public Builder clearIdleCashInterest() {
                copyOnWrite();
                instance.clearIdleCashInterest();
                return this;
            }

            /**
             * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
             */
            @java.lang.Override
            public boolean hasContraAssetInfo() {
                return instance.hasContraAssetInfo();
            }
            /**
             * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
             * @return The contraAssetInfo.
             */
            @java.lang.Override
            public base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo getContraAssetInfo() {
                return instance.getContraAssetInfo();
            }
            /**
             * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
             */
            public Builder setContraAssetInfo(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo value) {
                copyOnWrite();
                instance.setContraAssetInfo(value);
                return this;
            }
            /**
             * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
             */
            public Builder setContraAssetInfo(
                    base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.Builder builderForValue) {
                copyOnWrite();
                instance.setContraAssetInfo(builderForValue.build());
                return this;
            }
            /**
             * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
             */
            public Builder mergeContraAssetInfo(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo value) {
                copyOnWrite();
                instance.mergeContraAssetInfo(value);
                return this;
            }
            /**
             * <code>.ContraAssetInfo contraAssetInfo = 9;</code>
             */
            public Builder clearContraAssetInfo() {  copyOnWrite();
                instance.clearContraAssetInfo();
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "currency_",
                            "cashBalance_",
                            "lockedCash_",
                            "availableCash_",
                            "availableT2SettledCash_",
                            "availableEE_",
                            "accruedInterest_",
                            "idleCashInterest_",
                            "contraAssetInfo_",
                    };
                    java.lang.String info =
                            "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001Ȉ\u0002\u0000\u0003\u0000\u0004"
                                    + "\u0000\u0005\u0000\u0006\u0000\u0007\u0000\b\u0000\t\t";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> parser = PARSER;
                    if (parser == null) {
                        synchronized (base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency DEFAULT_INSTANCE;
        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new AssetByCurrency();
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    AssetByCurrency.class, DEFAULT_INSTANCE);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> PARSER;

        public static com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface AssetAllocationOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string type = 1;</code>
         * @return The type.
         */
        java.lang.String getType();
        /**
         * <code>string type = 1;</code>
         * @return The bytes for type.
         */
        com.google.protobuf.ByteString
        getTypeBytes();

        /**
         * <code>double value = 2;</code>
         * @return The value.
         */
        double getValue();

        /**
         * <code>double unrealizedPnlByFifo = 3;</code>
         * @return The unrealizedPnlByFifo.
         */
        double getUnrealizedPnlByFifo();

        /**
         * <code>double unrealizedPnlByAverage = 4;</code>
         * @return The unrealizedPnlByAverage.
         */
        double getUnrealizedPnlByAverage();

        /**
         * <code>double totalPositionPnl = 5;</code>
         * @return The totalPositionPnl.
         */
        double getTotalPositionPnl();
    }
    /**
     * <pre>
     * 资产配置项
     * </pre>
     *
     * Protobuf type {@code base.stock.tiger.trade.pb.PushedAsset.AssetAllocation}
     */
    public  static final class AssetAllocation extends
            GeneratedMessageLite<
                    AssetAllocation, AssetAllocation.Builder> implements
            AssetAllocationOrBuilder {
        private AssetAllocation() {
            type_ = "";
        }
        public static final int TYPE_FIELD_NUMBER = 1;
        private java.lang.String type_;
        /**
         * <code>string type = 1;</code>
         * @return The type.
         */
        @java.lang.Override
        public java.lang.String getType() {
            return type_;
        }
        /**
         * <code>string type = 1;</code>
         * @return The bytes for type.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getTypeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(type_);
        }
        /**
         * <code>string type = 1;</code>
         * @param value The type to set.
         */
        private void setType(
                java.lang.String value) {
            value.getClass();
            type_ = value;
        }
        /**
         * <code>string type = 1;</code>
         */
        private void clearType() {

            type_ = getDefaultInstance().getType();
        }
        /**
         * <code>string type = 1;</code>
         * @param value The bytes for type to set.
         */
        private void setTypeBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            type_ = value.toStringUtf8();

        }

        public static final int VALUE_FIELD_NUMBER = 2;
        private double value_;
        /**
         * <code>double value = 2;</code>
         * @return The value.
         */
        @java.lang.Override
        public double getValue() {
            return value_;
        }
        /**
         * <code>double value = 2;</code>
         * @param value The value to set.
         */
        private void setValue(double value) {

            value_ = value;
        }
        /**
         * <code>double value = 2;</code>
         */
        private void clearValue() {

            value_ = 0D;
        }

        public static final int UNREALIZEDPNLBYFIFO_FIELD_NUMBER = 3;
        private double unrealizedPnlByFifo_;
        /**
         * <code>double unrealizedPnlByFifo = 3;</code>
         * @return The unrealizedPnlByFifo.
         */
        @java.lang.Override
        public double getUnrealizedPnlByFifo() {
            return unrealizedPnlByFifo_;
        }
        /**
         * <code>double unrealizedPnlByFifo = 3;</code>
         * @param value The unrealizedPnlByFifo to set.
         */
        private void setUnrealizedPnlByFifo(double value) {

            unrealizedPnlByFifo_ = value;
        }
        /**
         * <code>double unrealizedPnlByFifo = 3;</code>
         */
        private void clearUnrealizedPnlByFifo() {

            unrealizedPnlByFifo_ = 0D;
        }

        public static final int UNREALIZEDPNLBYAVERAGE_FIELD_NUMBER = 4;
        private double unrealizedPnlByAverage_;
        /**
         * <code>double unrealizedPnlByAverage = 4;</code>
         * @return The unrealizedPnlByAverage.
         */
        @java.lang.Override
        public double getUnrealizedPnlByAverage() {
            return unrealizedPnlByAverage_;
        }
        /**
         * <code>double unrealizedPnlByAverage = 4;</code>
         * @param value The unrealizedPnlByAverage to set.
         */
        private void setUnrealizedPnlByAverage(double value) {

            unrealizedPnlByAverage_ = value;
        }
        /**
         * <code>double unrealizedPnlByAverage = 4;</code>
         */
        private void clearUnrealizedPnlByAverage() {

            unrealizedPnlByAverage_ = 0D;
        }

        public static final int TOTALPOSITIONPNL_FIELD_NUMBER = 5;
        private double totalPositionPnl_;
        /**
         * <code>double totalPositionPnl = 5;</code>
         * @return The totalPositionPnl.
         */
        @java.lang.Override
        public double getTotalPositionPnl() {
            return totalPositionPnl_;
        }
        /**
         * <code>double totalPositionPnl = 5;</code>
         * @param value The totalPositionPnl to set.
         */
        private void setTotalPositionPnl(double value) {

            totalPositionPnl_ = value;
        }
        /**
         * <code>double totalPositionPnl = 5;</code>
         */
        private void clearTotalPositionPnl() {

            totalPositionPnl_ = 0D;
        }

        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(base.stock.tiger.trade.pb.PushedAsset.AssetAllocation prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }
        /**
         * <pre>
         * 资产配置项
         * </pre>
         *
         * Protobuf type {@code base.stock.tiger.trade.pb.PushedAsset.AssetAllocation}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        base.stock.tiger.trade.pb.PushedAsset.AssetAllocation, Builder> implements
                base.stock.tiger.trade.pb.PushedAsset.AssetAllocationOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string type = 1;</code>
             * @return The type.
             */
            @java.lang.Override
            public java.lang.String getType() {
                return instance.getType();
            }
            /**
             * <code>string type = 1;</code>
             * @return The bytes for type.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getTypeBytes() {
                return instance.getTypeBytes();
            }
            /**
             * <code>string type = 1;</code>
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(
                    java.lang.String value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }
            /**
             * <code>string type = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }
            /**
             * <code>string type = 1;</code>
             * @param value The bytes for type to set.
             * @return This builder for chaining.
             */
            public Builder setTypeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setTypeBytes(value);
                return this;
            }

            /**
             * <code>double value = 2;</code>
             * @return The value.
             */
            @java.lang.Override
            public double getValue() {
                return instance.getValue();
            }
            /**
             * <code>double value = 2;</code>
             * @param value The value to set.
             * @return This builder for chaining.
             */
            public Builder setValue(double value) {
                copyOnWrite();
                instance.setValue(value);
                return this;
            }
            /**
             * <code>double value = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearValue() {
                copyOnWrite();
                instance.clearValue();
                return this;
            }

            /**
             * <code>double unrealizedPnlByFifo = 3;</code>
             * @return The unrealizedPnlByFifo.
             */
            @java.lang.Override
            public double getUnrealizedPnlByFifo() {
                return instance.getUnrealizedPnlByFifo();
            }
            /**
             * <code>double unrealizedPnlByFifo = 3;</code>
             * @param value The unrealizedPnlByFifo to set.
             * @return This builder for chaining.
             */
            public Builder setUnrealizedPnlByFifo(double value) {
                copyOnWrite();
                instance.setUnrealizedPnlByFifo(value);
                return this;
            }
            /**
             * <code>double unrealizedPnlByFifo = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearUnrealizedPnlByFifo() {
                copyOnWrite();
                instance.clearUnrealizedPnlByFifo();
                return this;
            }

            /**
             * <code>double unrealizedPnlByAverage = 4;</code>
             * @return The unrealizedPnlByAverage.
             */
            @java.lang.Override
            public double getUnrealizedPnlByAverage() {
                return instance.getUnrealizedPnlByAverage();
            }
            /**
             * <code>double unrealizedPnlByAverage = 4;</code>
             * @param value The unrealizedPnlByAverage to set.
             * @return This builder for chaining.
             */
            public Builder setUnrealizedPnlByAverage(double value) {
                copyOnWrite();
                instance.setUnrealizedPnlByAverage(value);
                return this;
            }
            /**
             * <code>double unrealizedPnlByAverage = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearUnrealizedPnlByAverage() {
                copyOnWrite();
                instance.clearUnrealizedPnlByAverage();
                return this;
            }

            /**
             * <code>double totalPositionPnl = 5;</code>
             * @return The totalPositionPnl.
             */
            @java.lang.Override
            public double getTotalPositionPnl() {
                return instance.getTotalPositionPnl();
            }
            /**
             * <code>double totalPositionPnl = 5;</code>
             * @param value The totalPositionPnl to set.
             * @return This builder for chaining.
             */
            public Builder setTotalPositionPnl(double value) {
                copyOnWrite();
                instance.setTotalPositionPnl(value);
                return this;
            }
            /**
             * <code>double totalPositionPnl = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearTotalPositionPnl() {
                copyOnWrite();
                instance.clearTotalPositionPnl();
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new base.stock.tiger.trade.pb.PushedAsset.AssetAllocation();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "type_",
                            "value_",
                            "unrealizedPnlByFifo_",
                            "unrealizedPnlByAverage_",
                            "totalPositionPnl_",
                    };
                    java.lang.String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001Ȉ\u0002\u0000\u0003"
                                    + "\u0000\u0004\u0000\u0005\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> parser = PARSER;
                    if (parser == null) {
                        synchronized (base.stock.tiger.trade.pb.PushedAsset.AssetAllocation.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final base.stock.tiger.trade.pb.PushedAsset.AssetAllocation DEFAULT_INSTANCE;
        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new AssetAllocation();
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    AssetAllocation.class, DEFAULT_INSTANCE);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.AssetAllocation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> PARSER;

        public static com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ContraAssetInfoOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
         * @return Whether the usedCreditAmount field is set.
         */
        boolean hasUsedCreditAmount();
        /**
         * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
         * @return The usedCreditAmount.
         */
        com.google.protobuf.DoubleValue getUsedCreditAmount();

        /**
         * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
         * @return Whether the availableCreditAmount field is set.
         */
        boolean hasAvailableCreditAmount();
        /**
         * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
         * @return The availableCreditAmount.
         */
        com.google.protobuf.DoubleValue getAvailableCreditAmount();

        /**
         * <code>double outstandingAmount = 3;</code>
         * @return The outstandingAmount.
         */
        double getOutstandingAmount();

        /**
         * <code>double offsetAmount = 4;</code>
         * @return The offsetAmount.
         */
        double getOffsetAmount();
    }
    /**
     * <pre>
     * 融券融资信息
     * </pre>
     *
     * Protobuf type {@code base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo}
     */
    public  static final class ContraAssetInfo extends
            GeneratedMessageLite<
                    ContraAssetInfo, ContraAssetInfo.Builder> implements
            ContraAssetInfoOrBuilder {
        private ContraAssetInfo() {
        }
        public static final int USEDCREDITAMOUNT_FIELD_NUMBER = 1;
        private com.google.protobuf.DoubleValue usedCreditAmount_;
        /**
         * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
         */
        @java.lang.Override
        public boolean hasUsedCreditAmount() {
            return usedCreditAmount_ != null;
        }
        /**
         * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
         * @return The usedCreditAmount.
         */
        @java.lang.Override
        public com.google.protobuf.DoubleValue getUsedCreditAmount() {
            return usedCreditAmount_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : usedCreditAmount_;
        }
        /**
         * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
         */
        private void setUsedCreditAmount(com.google.protobuf.DoubleValue value) {
            value.getClass();
            usedCreditAmount_ = value;
        }
        /**
         * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
         */
        private void mergeUsedCreditAmount(com.google.protobuf.DoubleValue value) {
            value.getClass();
            if (usedCreditAmount_ != null &&
                    usedCreditAmount_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
                usedCreditAmount_ =
                        com.google.protobuf.DoubleValue.newBuilder(usedCreditAmount_).mergeFrom(value).buildPartial();
            } else {
                usedCreditAmount_ = value;
            }
        }
        /**
         * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
         */
        private void clearUsedCreditAmount() {  usedCreditAmount_ = null;
        }

        public static final int AVAILABLECREDITAMOUNT_FIELD_NUMBER = 2;
        private com.google.protobuf.DoubleValue availableCreditAmount_;
        /**
         * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
         */
        @java.lang.Override
        public boolean hasAvailableCreditAmount() {
            return availableCreditAmount_ != null;
        }
        /**
         * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
         * @return The availableCreditAmount.
         */
        @java.lang.Override
        public com.google.protobuf.DoubleValue getAvailableCreditAmount() {
            return availableCreditAmount_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : availableCreditAmount_;
        }
        /**
         * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
         */
        private void setAvailableCreditAmount(com.google.protobuf.DoubleValue value) {
            value.getClass();
            availableCreditAmount_ = value;
        }
        /**
         * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
         */
        private void mergeAvailableCreditAmount(com.google.protobuf.DoubleValue value) {
            value.getClass();
            if (availableCreditAmount_ != null &&
                    availableCreditAmount_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
                availableCreditAmount_ =
                        com.google.protobuf.DoubleValue.newBuilder(availableCreditAmount_).mergeFrom(value).buildPartial();
            } else {
                availableCreditAmount_ = value;
            }
        }
        /**
         * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
         */
        private void clearAvailableCreditAmount() {  availableCreditAmount_ = null;
        }

        public static final int OUTSTANDINGAMOUNT_FIELD_NUMBER = 3;
        private double outstandingAmount_;
        /**
         * <code>double outstandingAmount = 3;</code>
         * @return The outstandingAmount.
         */
        @java.lang.Override
        public double getOutstandingAmount() {
            return outstandingAmount_;
        }
        /**
         * <code>double outstandingAmount = 3;</code>
         * @param value The outstandingAmount to set.
         */
        private void setOutstandingAmount(double value) {

            outstandingAmount_ = value;
        }
        /**
         * <code>double outstandingAmount = 3;</code>
         */
        private void clearOutstandingAmount() {

            outstandingAmount_ = 0D;
        }

        public static final int OFFSETAMOUNT_FIELD_NUMBER = 4;
        private double offsetAmount_;
        /**
         * <code>double offsetAmount = 4;</code>
         * @return The offsetAmount.
         */
        @java.lang.Override
        public double getOffsetAmount() {
            return offsetAmount_;
        }
        /**
         * <code>double offsetAmount = 4;</code>
         * @param value The offsetAmount to set.
         */
        private void setOffsetAmount(double value) {

            offsetAmount_ = value;
        }
        /**
         * <code>double offsetAmount = 4;</code>
         */
        private void clearOffsetAmount() {

            offsetAmount_ = 0D;
        }

        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }
        /**
         * <pre>
         * 融券融资信息
         * </pre>
         *
         * Protobuf type {@code base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo, Builder> implements
                base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
             */
            @java.lang.Override
            public boolean hasUsedCreditAmount() {
                return instance.hasUsedCreditAmount();
            }
            /**
             * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
             * @return The usedCreditAmount.
             */
            @java.lang.Override
            public com.google.protobuf.DoubleValue getUsedCreditAmount() {
                return instance.getUsedCreditAmount();
            }
            /**
             * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
             */
            public Builder setUsedCreditAmount(com.google.protobuf.DoubleValue value) {
                copyOnWrite();
                instance.setUsedCreditAmount(value);
                return this;
            }
            /**
             * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
             */
            public Builder setUsedCreditAmount(
                    com.google.protobuf.DoubleValue.Builder builderForValue) {
                copyOnWrite();
                instance.setUsedCreditAmount(builderForValue.build());
                return this;
            }
            /**
             * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
             */
            public Builder mergeUsedCreditAmount(com.google.protobuf.DoubleValue value) {
                copyOnWrite();
                instance.mergeUsedCreditAmount(value);
                return this;
            }
            /**
             * <code>.google.protobuf.DoubleValue usedCreditAmount = 1;</code>
             */
            public Builder clearUsedCreditAmount() {  copyOnWrite();
                instance.clearUsedCreditAmount();
                return this;
            }

            /**
             * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
             */
            @java.lang.Override
            public boolean hasAvailableCreditAmount() {
                return instance.hasAvailableCreditAmount();
            }
            /**
             * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
             * @return The availableCreditAmount.
             */
            @java.lang.Override
            public com.google.protobuf.DoubleValue getAvailableCreditAmount() {
                return instance.getAvailableCreditAmount();
            }
            /**
             * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
             */
            public Builder setAvailableCreditAmount(com.google.protobuf.DoubleValue value) {
                copyOnWrite();
                instance.setAvailableCreditAmount(value);
                return this;
            }
            /**
             * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
             */
            public Builder setAvailableCreditAmount(
                    com.google.protobuf.DoubleValue.Builder builderForValue) {
                copyOnWrite();
                instance.setAvailableCreditAmount(builderForValue.build());
                return this;
            }
            /**
             * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
             */
            public Builder mergeAvailableCreditAmount(com.google.protobuf.DoubleValue value) {
                copyOnWrite();
                instance.mergeAvailableCreditAmount(value);
                return this;
            }
            /**
             * <code>.google.protobuf.DoubleValue availableCreditAmount = 2;</code>
             */
            public Builder clearAvailableCreditAmount() {  copyOnWrite();
                instance.clearAvailableCreditAmount();
                return this;
            }

            /**
             * <code>double outstandingAmount = 3;</code>
             * @return The outstandingAmount.
             */
            @java.lang.Override
            public double getOutstandingAmount() {
                return instance.getOutstandingAmount();
            }
            /**
             * <code>double outstandingAmount = 3;</code>
             * @param value The outstandingAmount to set.
             * @return This builder for chaining.
             */
            public Builder setOutstandingAmount(double value) {
                copyOnWrite();
                instance.setOutstandingAmount(value);
                return this;
            }
            /**
             * <code>double outstandingAmount = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearOutstandingAmount() {
                copyOnWrite();
                instance.clearOutstandingAmount();
                return this;
            }

            /**
             * <code>double offsetAmount = 4;</code>
             * @return The offsetAmount.
             */
            @java.lang.Override
            public double getOffsetAmount() {
                return instance.getOffsetAmount();
            }
            /**
             * <code>double offsetAmount = 4;</code>
             * @param value The offsetAmount to set.
             * @return This builder for chaining.
             */
            public Builder setOffsetAmount(double value) {
                copyOnWrite();
                instance.setOffsetAmount(value);
                return this;
            }
            /**
             * <code>double offsetAmount = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearOffsetAmount() {
                copyOnWrite();
                instance.clearOffsetAmount();
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "usedCreditAmount_",
                            "availableCreditAmount_",
                            "outstandingAmount_",
                            "offsetAmount_",
                    };
                    java.lang.String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\t\u0002\t\u0003"
                                    + "\u0000\u0004\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo DEFAULT_INSTANCE;
        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new ContraAssetInfo();
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    ContraAssetInfo.class, DEFAULT_INSTANCE);
        }
        public static base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo> PARSER;

        public static com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final int ACCOUNTTYPE_FIELD_NUMBER = 1;
    private java.lang.String accountType_;
    /**
     * <code>string accountType = 1;</code>
     * @return The accountType.
     */
    @java.lang.Override
    public java.lang.String getAccountType() {
        return accountType_;
    }
    /**
     * <code>string accountType = 1;</code>
     * @return The bytes for accountType.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getAccountTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(accountType_);
    }
    /**
     * <code>string accountType = 1;</code>
     * @param value The accountType to set.
     */
    private void setAccountType(
            java.lang.String value) {
        value.getClass();
        accountType_ = value;
    }
    /**
     * <code>string accountType = 1;</code>
     */
    private void clearAccountType() {

        accountType_ = getDefaultInstance().getAccountType();
    }
    /**
     * <code>string accountType = 1;</code>
     * @param value The bytes for accountType to set.
     */
    private void setAccountTypeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        accountType_ = value.toStringUtf8();

    }

    public static final int CURRENCY_FIELD_NUMBER = 2;
    private java.lang.String currency_;
    /**
     * <code>string currency = 2;</code>
     * @return The currency.
     */
    @java.lang.Override
    public java.lang.String getCurrency() {
        return currency_;
    }
    /**
     * <code>string currency = 2;</code>
     * @return The bytes for currency.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getCurrencyBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(currency_);
    }
    /**
     * <code>string currency = 2;</code>
     * @param value The currency to set.
     */
    private void setCurrency(
            java.lang.String value) {
        value.getClass();
        currency_ = value;
    }
    /**
     * <code>string currency = 2;</code>
     */
    private void clearCurrency() {

        currency_ = getDefaultInstance().getCurrency();
    }
    /**
     * <code>string currency = 2;</code>
     * @param value The bytes for currency to set.
     */
    private void setCurrencyBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        currency_ = value.toStringUtf8();

    }

    public static final int CASHBALANCE_FIELD_NUMBER = 3;
    private double cashBalance_;
    /**
     * <code>double cashBalance = 3;</code>
     * @return The cashBalance.
     */
    @java.lang.Override
    public double getCashBalance() {
        return cashBalance_;
    }
    /**
     * <code>double cashBalance = 3;</code>
     * @param value The cashBalance to set.
     */
    private void setCashBalance(double value) {

        cashBalance_ = value;
    }
    /**
     * <code>double cashBalance = 3;</code>
     */
    private void clearCashBalance() {

        cashBalance_ = 0D;
    }

    public static final int ACCRUEDDIVIDEND_FIELD_NUMBER = 4;
    private double accruedDividend_;
    /**
     * <code>double accruedDividend = 4;</code>
     * @return The accruedDividend.
     */
    @java.lang.Override
    public double getAccruedDividend() {
        return accruedDividend_;
    }
    /**
     * <code>double accruedDividend = 4;</code>
     * @param value The accruedDividend to set.
     */
    private void setAccruedDividend(double value) {

        accruedDividend_ = value;
    }
    /**
     * <code>double accruedDividend = 4;</code>
     */
    private void clearAccruedDividend() {

        accruedDividend_ = 0D;
    }

    public static final int ACCRUEDINTEREST_FIELD_NUMBER = 5;
    private double accruedInterest_;
    /**
     * <code>double accruedInterest = 5;</code>
     * @return The accruedInterest.
     */
    @java.lang.Override
    public double getAccruedInterest() {
        return accruedInterest_;
    }
    /**
     * <code>double accruedInterest = 5;</code>
     * @param value The accruedInterest to set.
     */
    private void setAccruedInterest(double value) {

        accruedInterest_ = value;
    }
    /**
     * <code>double accruedInterest = 5;</code>
     */
    private void clearAccruedInterest() {

        accruedInterest_ = 0D;
    }

    public static final int SETTLEDCASH_FIELD_NUMBER = 6;
    private double settledCash_;
    /**
     * <code>double settledCash = 6;</code>
     * @return The settledCash.
     */
    @java.lang.Override
    public double getSettledCash() {
        return settledCash_;
    }
    /**
     * <code>double settledCash = 6;</code>
     * @param value The settledCash to set.
     */
    private void setSettledCash(double value) {

        settledCash_ = value;
    }
    /**
     * <code>double settledCash = 6;</code>
     */
    private void clearSettledCash() {

        settledCash_ = 0D;
    }

    public static final int AVAILABLET2SETTLEDCASH_FIELD_NUMBER = 7;
    private double availableT2SettledCash_;
    /**
     * <code>double availableT2SettledCash = 7;</code>
     * @return The availableT2SettledCash.
     */
    @java.lang.Override
    public double getAvailableT2SettledCash() {
        return availableT2SettledCash_;
    }
    /**
     * <code>double availableT2SettledCash = 7;</code>
     * @param value The availableT2SettledCash to set.
     */
    private void setAvailableT2SettledCash(double value) {

        availableT2SettledCash_ = value;
    }
    /**
     * <code>double availableT2SettledCash = 7;</code>
     */
    private void clearAvailableT2SettledCash() {

        availableT2SettledCash_ = 0D;
    }

    public static final int EQUITYWITHLOAN_FIELD_NUMBER = 8;
    private double equityWithLoan_;
    /**
     * <code>double equityWithLoan = 8;</code>
     * @return The equityWithLoan.
     */
    @java.lang.Override
    public double getEquityWithLoan() {
        return equityWithLoan_;
    }
    /**
     * <code>double equityWithLoan = 8;</code>
     * @param value The equityWithLoan to set.
     */
    private void setEquityWithLoan(double value) {

        equityWithLoan_ = value;
    }
    /**
     * <code>double equityWithLoan = 8;</code>
     */
    private void clearEquityWithLoan() {

        equityWithLoan_ = 0D;
    }

    public static final int NETLIQUIDATION_FIELD_NUMBER = 9;
    private double netLiquidation_;
    /**
     * <code>double netLiquidation = 9;</code>
     * @return The netLiquidation.
     */
    @java.lang.Override
    public double getNetLiquidation() {
        return netLiquidation_;
    }
    /**
     * <code>double netLiquidation = 9;</code>
     * @param value The netLiquidation to set.
     */
    private void setNetLiquidation(double value) {

        netLiquidation_ = value;
    }
    /**
     * <code>double netLiquidation = 9;</code>
     */
    private void clearNetLiquidation() {

        netLiquidation_ = 0D;
    }

    public static final int INITMARGINREQ_FIELD_NUMBER = 10;
    private double initMarginReq_;
    /**
     * <code>double initMarginReq = 10;</code>
     * @return The initMarginReq.
     */
    @java.lang.Override
    public double getInitMarginReq() {
        return initMarginReq_;
    }
    /**
     * <code>double initMarginReq = 10;</code>
     * @param value The initMarginReq to set.
     */
    private void setInitMarginReq(double value) {

        initMarginReq_ = value;
    }
    /**
     * <code>double initMarginReq = 10;</code>
     */
    private void clearInitMarginReq() {

        initMarginReq_ = 0D;
    }

    public static final int MAINTAINMARGINREQ_FIELD_NUMBER = 11;
    private double maintainMarginReq_;
    /**
     * <code>double maintainMarginReq = 11;</code>
     * @return The maintainMarginReq.
     */
    @java.lang.Override
    public double getMaintainMarginReq() {
        return maintainMarginReq_;
    }
    /**
     * <code>double maintainMarginReq = 11;</code>
     * @param value The maintainMarginReq to set.
     */
    private void setMaintainMarginReq(double value) {

        maintainMarginReq_ = value;
    }
    /**
     * <code>double maintainMarginReq = 11;</code>
     */
    private void clearMaintainMarginReq() {

        maintainMarginReq_ = 0D;
    }

    public static final int OVERNIGHTMARGINREQ_FIELD_NUMBER = 12;
    private double overnightMarginReq_;
    /**
     * <code>double overnightMarginReq = 12;</code>
     * @return The overnightMarginReq.
     */
    @java.lang.Override
    public double getOvernightMarginReq() {
        return overnightMarginReq_;
    }
    /**
     * <code>double overnightMarginReq = 12;</code>
     * @param value The overnightMarginReq to set.
     */
    private void setOvernightMarginReq(double value) {

        overnightMarginReq_ = value;
    }
    /**
     * <code>double overnightMarginReq = 12;</code>
     */
    private void clearOvernightMarginReq() {

        overnightMarginReq_ = 0D;
    }

    public static final int GROSSPOSITIONVALUE_FIELD_NUMBER = 13;
    private double grossPositionValue_;
    /**
     * <code>double grossPositionValue = 13;</code>
     * @return The grossPositionValue.
     */
    @java.lang.Override
    public double getGrossPositionValue() {
        return grossPositionValue_;
    }
    /**
     * <code>double grossPositionValue = 13;</code>
     * @param value The grossPositionValue to set.
     */
    private void setGrossPositionValue(double value) {

        grossPositionValue_ = value;
    }
    /**
     * <code>double grossPositionValue = 13;</code>
     */
    private void clearGrossPositionValue() {

        grossPositionValue_ = 0D;
    }

    public static final int UNREALIZEDPNL_FIELD_NUMBER = 14;
    private double unrealizedPnl_;
    /**
     * <code>double unrealizedPnl = 14;</code>
     * @return The unrealizedPnl.
     */
    @java.lang.Override
    public double getUnrealizedPnl() {
        return unrealizedPnl_;
    }
    /**
     * <code>double unrealizedPnl = 14;</code>
     * @param value The unrealizedPnl to set.
     */
    private void setUnrealizedPnl(double value) {

        unrealizedPnl_ = value;
    }
    /**
     * <code>double unrealizedPnl = 14;</code>
     */
    private void clearUnrealizedPnl() {

        unrealizedPnl_ = 0D;
    }

    public static final int TODAYREALIZEDPNL_FIELD_NUMBER = 15;
    private double todayRealizedPnl_;
    /**
     * <code>double todayRealizedPnl = 15;</code>
     * @return The todayRealizedPnl.
     */
    @java.lang.Override
    public double getTodayRealizedPnl() {
        return todayRealizedPnl_;
    }
    /**
     * <code>double todayRealizedPnl = 15;</code>
     * @param value The todayRealizedPnl to set.
     */
    private void setTodayRealizedPnl(double value) {

        todayRealizedPnl_ = value;
    }
    /**
     * <code>double todayRealizedPnl = 15;</code>
     */
    private void clearTodayRealizedPnl() {

        todayRealizedPnl_ = 0D;
    }

    public static final int TOTALTODAYPNL_FIELD_NUMBER = 16;
    private com.google.protobuf.DoubleValue totalTodayPnl_;
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
     */
    @java.lang.Override
    public boolean hasTotalTodayPnl() {
        return totalTodayPnl_ != null;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
     * @return The totalTodayPnl.
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getTotalTodayPnl() {
        return totalTodayPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : totalTodayPnl_;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
     */
    private void setTotalTodayPnl(com.google.protobuf.DoubleValue value) {
        value.getClass();
        totalTodayPnl_ = value;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
     */
    private void mergeTotalTodayPnl(com.google.protobuf.DoubleValue value) {
        value.getClass();
        if (totalTodayPnl_ != null &&
                totalTodayPnl_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
            totalTodayPnl_ =
                    com.google.protobuf.DoubleValue.newBuilder(totalTodayPnl_).mergeFrom(value).buildPartial();
        } else {
            totalTodayPnl_ = value;
        }
    }
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
     */
    private void clearTotalTodayPnl() {  totalTodayPnl_ = null;
    }

    public static final int INSTANTDEPOSIT_FIELD_NUMBER = 17;
    private double instantDeposit_;
    /**
     * <code>double instantDeposit = 17;</code>
     * @return The instantDeposit.
     */
    @java.lang.Override
    public double getInstantDeposit() {
        return instantDeposit_;
    }
    /**
     * <code>double instantDeposit = 17;</code>
     * @param value The instantDeposit to set.
     */
    private void setInstantDeposit(double value) {

        instantDeposit_ = value;
    }
    /**
     * <code>double instantDeposit = 17;</code>
     */
    private void clearInstantDeposit() {

        instantDeposit_ = 0D;
    }

    public static final int EXCESSEQUITY_FIELD_NUMBER = 18;
    private double excessEquity_;
    /**
     * <code>double excessEquity = 18;</code>
     * @return The excessEquity.
     */
    @java.lang.Override
    public double getExcessEquity() {
        return excessEquity_;
    }
    /**
     * <code>double excessEquity = 18;</code>
     * @param value The excessEquity to set.
     */
    private void setExcessEquity(double value) {

        excessEquity_ = value;
    }
    /**
     * <code>double excessEquity = 18;</code>
     */
    private void clearExcessEquity() {

        excessEquity_ = 0D;
    }

    public static final int EXCESSLIQUIDATION_FIELD_NUMBER = 19;
    private double excessLiquidation_;
    /**
     * <code>double excessLiquidation = 19;</code>
     * @return The excessLiquidation.
     */
    @java.lang.Override
    public double getExcessLiquidation() {
        return excessLiquidation_;
    }
    /**
     * <code>double excessLiquidation = 19;</code>
     * @param value The excessLiquidation to set.
     */
    private void setExcessLiquidation(double value) {

        excessLiquidation_ = value;
    }
    /**
     * <code>double excessLiquidation = 19;</code>
     */
    private void clearExcessLiquidation() {

        excessLiquidation_ = 0D;
    }

    public static final int OVERNIGHTLIQUIDATION_FIELD_NUMBER = 20;
    private double overnightLiquidation_;
    /**
     * <code>double overnightLiquidation = 20;</code>
     * @return The overnightLiquidation.
     */
    @java.lang.Override
    public double getOvernightLiquidation() {
        return overnightLiquidation_;
    }
    /**
     * <code>double overnightLiquidation = 20;</code>
     * @param value The overnightLiquidation to set.
     */
    private void setOvernightLiquidation(double value) {

        overnightLiquidation_ = value;
    }
    /**
     * <code>double overnightLiquidation = 20;</code>
     */
    private void clearOvernightLiquidation() {

        overnightLiquidation_ = 0D;
    }

    public static final int BUYINGPOWER_FIELD_NUMBER = 21;
    private double buyingPower_;
    /**
     * <code>double buyingPower = 21;</code>
     * @return The buyingPower.
     */
    @java.lang.Override
    public double getBuyingPower() {
        return buyingPower_;
    }
    /**
     * <code>double buyingPower = 21;</code>
     * @param value The buyingPower to set.
     */
    private void setBuyingPower(double value) {

        buyingPower_ = value;
    }
    /**
     * <code>double buyingPower = 21;</code>
     */
    private void clearBuyingPower() {

        buyingPower_ = 0D;
    }

    public static final int AVAILABLEBUYINGPOWER_FIELD_NUMBER = 22;
    private double availableBuyingPower_;
    /**
     * <code>double availableBuyingPower = 22;</code>
     * @return The availableBuyingPower.
     */
    @java.lang.Override
    public double getAvailableBuyingPower() {
        return availableBuyingPower_;
    }
    /**
     * <code>double availableBuyingPower = 22;</code>
     * @param value The availableBuyingPower to set.
     */
    private void setAvailableBuyingPower(double value) {

        availableBuyingPower_ = value;
    }
    /**
     * <code>double availableBuyingPower = 22;</code>
     */
    private void clearAvailableBuyingPower() {

        availableBuyingPower_ = 0D;
    }

    public static final int INTRADAYRISKRATIO_FIELD_NUMBER = 23;
    private double intradayRiskRatio_;
    /**
     * <code>double intradayRiskRatio = 23;</code>
     * @return The intradayRiskRatio.
     */
    @java.lang.Override
    public double getIntradayRiskRatio() {
        return intradayRiskRatio_;
    }
    /**
     * <code>double intradayRiskRatio = 23;</code>
     * @param value The intradayRiskRatio to set.
     */
    private void setIntradayRiskRatio(double value) {

        intradayRiskRatio_ = value;
    }
    /**
     * <code>double intradayRiskRatio = 23;</code>
     */
    private void clearIntradayRiskRatio() {

        intradayRiskRatio_ = 0D;
    }

    public static final int OVERNIGHTRISKRATIO_FIELD_NUMBER = 24;
    private double overnightRiskRatio_;
    /**
     * <code>double overnightRiskRatio = 24;</code>
     * @return The overnightRiskRatio.
     */
    @java.lang.Override
    public double getOvernightRiskRatio() {
        return overnightRiskRatio_;
    }
    /**
     * <code>double overnightRiskRatio = 24;</code>
     * @param value The overnightRiskRatio to set.
     */
    private void setOvernightRiskRatio(double value) {

        overnightRiskRatio_ = value;
    }
    /**
     * <code>double overnightRiskRatio = 24;</code>
     */
    private void clearOvernightRiskRatio() {

        overnightRiskRatio_ = 0D;
    }

    public static final int AVAILABLEEE_FIELD_NUMBER = 25;
    private double availableEE_;
    /**
     * <code>double availableEE = 25;</code>
     * @return The availableEE.
     */
    @java.lang.Override
    public double getAvailableEE() {
        return availableEE_;
    }
    /**
     * <code>double availableEE = 25;</code>
     * @param value The availableEE to set.
     */
    private void setAvailableEE(double value) {

        availableEE_ = value;
    }
    /**
     * <code>double availableEE = 25;</code>
     */
    private void clearAvailableEE() {

        availableEE_ = 0D;
    }

    public static final int LOCKEDEE_FIELD_NUMBER = 26;
    private double lockedEE_;
    /**
     * <code>double lockedEE = 26;</code>
     * @return The lockedEE.
     */
    @java.lang.Override
    public double getLockedEE() {
        return lockedEE_;
    }
    /**
     * <code>double lockedEE = 26;</code>
     * @param value The lockedEE to set.
     */
    private void setLockedEE(double value) {

        lockedEE_ = value;
    }
    /**
     * <code>double lockedEE = 26;</code>
     */
    private void clearLockedEE() {

        lockedEE_ = 0D;
    }

    public static final int LEVERAGE_FIELD_NUMBER = 27;
    private double leverage_;
    /**
     * <code>double leverage = 27;</code>
     * @return The leverage.
     */
    @java.lang.Override
    public double getLeverage() {
        return leverage_;
    }
    /**
     * <code>double leverage = 27;</code>
     * @param value The leverage to set.
     */
    private void setLeverage(double value) {

        leverage_ = value;
    }
    /**
     * <code>double leverage = 27;</code>
     */
    private void clearLeverage() {

        leverage_ = 0D;
    }

    public static final int LEVEL_FIELD_NUMBER = 28;
    private int level_;
    /**
     * <code>int32 level = 28;</code>
     * @return The level.
     */
    @java.lang.Override
    public int getLevel() {
        return level_;
    }
    /**
     * <code>int32 level = 28;</code>
     * @param value The level to set.
     */
    private void setLevel(int value) {

        level_ = value;
    }
    /**
     * <code>int32 level = 28;</code>
     */
    private void clearLevel() {

        level_ = 0;
    }

    public static final int INTRADAYRISKLEVEL_FIELD_NUMBER = 29;
    private java.lang.String intradayRiskLevel_;
    /**
     * <code>string intradayRiskLevel = 29;</code>
     * @return The intradayRiskLevel.
     */
    @java.lang.Override
    public java.lang.String getIntradayRiskLevel() {
        return intradayRiskLevel_;
    }
    /**
     * <code>string intradayRiskLevel = 29;</code>
     * @return The bytes for intradayRiskLevel.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getIntradayRiskLevelBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(intradayRiskLevel_);
    }
    /**
     * <code>string intradayRiskLevel = 29;</code>
     * @param value The intradayRiskLevel to set.
     */
    private void setIntradayRiskLevel(
            java.lang.String value) {
        value.getClass();
        intradayRiskLevel_ = value;
    }
    /**
     * <code>string intradayRiskLevel = 29;</code>
     */
    private void clearIntradayRiskLevel() {

        intradayRiskLevel_ = getDefaultInstance().getIntradayRiskLevel();
    }
    /**
     * <code>string intradayRiskLevel = 29;</code>
     * @param value The bytes for intradayRiskLevel to set.
     */
    private void setIntradayRiskLevelBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        intradayRiskLevel_ = value.toStringUtf8();

    }

    public static final int OVERNIGHTRISKLEVEL_FIELD_NUMBER = 30;
    private java.lang.String overnightRiskLevel_;
    /**
     * <code>string overnightRiskLevel = 30;</code>
     * @return The overnightRiskLevel.
     */
    @java.lang.Override
    public java.lang.String getOvernightRiskLevel() {
        return overnightRiskLevel_;
    }
    /**
     * <code>string overnightRiskLevel = 30;</code>
     * @return The bytes for overnightRiskLevel.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getOvernightRiskLevelBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(overnightRiskLevel_);
    }
    /**
     * <code>string overnightRiskLevel = 30;</code>
     * @param value The overnightRiskLevel to set.
     */
    private void setOvernightRiskLevel(
            java.lang.String value) {
        value.getClass();
        overnightRiskLevel_ = value;
    }
    /**
     * <code>string overnightRiskLevel = 30;</code>
     */
    private void clearOvernightRiskLevel() {

        overnightRiskLevel_ = getDefaultInstance().getOvernightRiskLevel();
    }
    /**
     * <code>string overnightRiskLevel = 30;</code>
     * @param value The bytes for overnightRiskLevel to set.
     */
    private void setOvernightRiskLevelBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        overnightRiskLevel_ = value.toStringUtf8();

    }

    public static final int FOREXRATEMAP_FIELD_NUMBER = 31;
    private static final class ForexRateMapDefaultEntryHolder {
        static final com.google.protobuf.MapEntryLite<
                java.lang.String, java.lang.Double> defaultEntry =
                com.google.protobuf.MapEntryLite
                        .<java.lang.String, java.lang.Double>newDefaultInstance(
                                com.google.protobuf.WireFormat.FieldType.STRING,
                                "",
                                com.google.protobuf.WireFormat.FieldType.DOUBLE,
                                0D);
    }
    private com.google.protobuf.MapFieldLite<
            java.lang.String, java.lang.Double> forexRateMap_ =
            com.google.protobuf.MapFieldLite.emptyMapField();
    private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.Double>
    internalGetForexRateMap() {
        return forexRateMap_;
    }
    private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.Double>
    internalGetMutableForexRateMap() {
        if (!forexRateMap_.isMutable()) {
            forexRateMap_ = forexRateMap_.mutableCopy();
        }
        return forexRateMap_;
    }
    @java.lang.Override

    public int getForexRateMapCount() {
        return internalGetForexRateMap().size();
    }

    @java.lang.Override
    public boolean containsForexRateMap(
            java.lang.String key) {
        key.getClass();
        return internalGetForexRateMap().containsKey(key);
    }
    /**
     * Use {@link #getForexRateMapMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.Double> getForexRateMap() {
        return getForexRateMapMap();
    }
    /**
     * <code>map&lt;string, double&gt; forexRateMap = 31;</code>
     */

    @java.lang.Override

    public java.util.Map<java.lang.String, java.lang.Double> getForexRateMapMap() {
        return java.util.Collections.unmodifiableMap(
                internalGetForexRateMap());
    }
    /**
     * <code>map&lt;string, double&gt; forexRateMap = 31;</code>
     */

    @java.lang.Override

    public double getForexRateMapOrDefault(
            java.lang.String key,
            double defaultValue) {
        key.getClass();
        java.util.Map<java.lang.String, java.lang.Double> map =
                internalGetForexRateMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, double&gt; forexRateMap = 31;</code>
     */

    @java.lang.Override

    public double getForexRateMapOrThrow(
            java.lang.String key) {
        key.getClass();
        java.util.Map<java.lang.String, java.lang.Double> map =
                internalGetForexRateMap();
        if (!map.containsKey(key)) {
            throw new java.lang.IllegalArgumentException();
        }
        return map.get(key);
    }

    private java.util.Map<java.lang.String, java.lang.Double>
    getMutableForexRateMapMap() {
        return internalGetMutableForexRateMap();
    }

    public static final int ASSETSBYCURRENCY_FIELD_NUMBER = 32;
    private com.google.protobuf.Internal.ProtobufList<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> assetsByCurrency_;
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    @java.lang.Override
    public java.util.List<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> getAssetsByCurrencyList() {
        return assetsByCurrency_;
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    public java.util.List<? extends base.stock.tiger.trade.pb.PushedAsset.AssetByCurrencyOrBuilder>
    getAssetsByCurrencyOrBuilderList() {
        return assetsByCurrency_;
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    @java.lang.Override
    public int getAssetsByCurrencyCount() {
        return assetsByCurrency_.size();
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    @java.lang.Override
    public base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency getAssetsByCurrency(int index) {
        return assetsByCurrency_.get(index);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    public base.stock.tiger.trade.pb.PushedAsset.AssetByCurrencyOrBuilder getAssetsByCurrencyOrBuilder(
            int index) {
        return assetsByCurrency_.get(index);
    }
    private void ensureAssetsByCurrencyIsMutable() {
        com.google.protobuf.Internal.ProtobufList<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> tmp = assetsByCurrency_;
        if (!tmp.isModifiable()) {
            assetsByCurrency_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    private void setAssetsByCurrency(
            int index, base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency value) {
        value.getClass();
        ensureAssetsByCurrencyIsMutable();
        assetsByCurrency_.set(index, value);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    private void addAssetsByCurrency(base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency value) {
        value.getClass();
        ensureAssetsByCurrencyIsMutable();
        assetsByCurrency_.add(value);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    private void addAssetsByCurrency(
            int index, base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency value) {
        value.getClass();
        ensureAssetsByCurrencyIsMutable();
        assetsByCurrency_.add(index, value);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    private void addAllAssetsByCurrency(
            java.lang.Iterable<? extends base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> values) {
        ensureAssetsByCurrencyIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, assetsByCurrency_);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    private void clearAssetsByCurrency() {
        assetsByCurrency_ = emptyProtobufList();
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
     */
    private void removeAssetsByCurrency(int index) {
        ensureAssetsByCurrencyIsMutable();
        assetsByCurrency_.remove(index);
    }

    public static final int UNREALIZEDPNLBYCOSTOFCARRY_FIELD_NUMBER = 33;
    private com.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry_;
    /**
     * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
     */
    @java.lang.Override
    public boolean hasUnrealizedPnlByCostOfCarry() {
        return unrealizedPnlByCostOfCarry_ != null;
    }
    /**
     * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
     * @return The unrealizedPnlByCostOfCarry.
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealizedPnlByCostOfCarry() {
        return unrealizedPnlByCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealizedPnlByCostOfCarry_;
    }
    /**
     * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
     */
    private void setUnrealizedPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
        value.getClass();
        unrealizedPnlByCostOfCarry_ = value;
    }
    /**
     * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
     */
    private void mergeUnrealizedPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
        value.getClass();
        if (unrealizedPnlByCostOfCarry_ != null &&
                unrealizedPnlByCostOfCarry_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
            unrealizedPnlByCostOfCarry_ =
                    com.google.protobuf.DoubleValue.newBuilder(unrealizedPnlByCostOfCarry_).mergeFrom(value).buildPartial();
        } else {
            unrealizedPnlByCostOfCarry_ = value;
        }
    }
    /**
     * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
     */
    private void clearUnrealizedPnlByCostOfCarry() {  unrealizedPnlByCostOfCarry_ = null;
    }

    public static final int TOTALPOSITIONPNL_FIELD_NUMBER = 34;
    private double totalPositionPnl_;
    /**
     * <code>double totalPositionPnl = 34;</code>
     * @return The totalPositionPnl.
     */
    @java.lang.Override
    public double getTotalPositionPnl() {
        return totalPositionPnl_;
    }
    /**
     * <code>double totalPositionPnl = 34;</code>
     * @param value The totalPositionPnl to set.
     */
    private void setTotalPositionPnl(double value) {

        totalPositionPnl_ = value;
    }
    /**
     * <code>double totalPositionPnl = 34;</code>
     */
    private void clearTotalPositionPnl() {

        totalPositionPnl_ = 0D;
    }

    public static final int UNREALIZEDPNLBYAVERAGE_FIELD_NUMBER = 35;
    private double unrealizedPnlByAverage_;
    /**
     * <code>double unrealizedPnlByAverage = 35;</code>
     * @return The unrealizedPnlByAverage.
     */
    @java.lang.Override
    public double getUnrealizedPnlByAverage() {
        return unrealizedPnlByAverage_;
    }
    /**
     * <code>double unrealizedPnlByAverage = 35;</code>
     * @param value The unrealizedPnlByAverage to set.
     */
    private void setUnrealizedPnlByAverage(double value) {

        unrealizedPnlByAverage_ = value;
    }
    /**
     * <code>double unrealizedPnlByAverage = 35;</code>
     */
    private void clearUnrealizedPnlByAverage() {

        unrealizedPnlByAverage_ = 0D;
    }

    public static final int TOTALTODAYPNLPERCENT_FIELD_NUMBER = 36;
    private com.google.protobuf.DoubleValue totalTodayPnlPercent_;
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
     */
    @java.lang.Override
    public boolean hasTotalTodayPnlPercent() {
        return totalTodayPnlPercent_ != null;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
     * @return The totalTodayPnlPercent.
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getTotalTodayPnlPercent() {
        return totalTodayPnlPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : totalTodayPnlPercent_;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
     */
    private void setTotalTodayPnlPercent(com.google.protobuf.DoubleValue value) {
        value.getClass();
        totalTodayPnlPercent_ = value;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
     */
    private void mergeTotalTodayPnlPercent(com.google.protobuf.DoubleValue value) {
        value.getClass();
        if (totalTodayPnlPercent_ != null &&
                totalTodayPnlPercent_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
            totalTodayPnlPercent_ =
                    com.google.protobuf.DoubleValue.newBuilder(totalTodayPnlPercent_).mergeFrom(value).buildPartial();
        } else {
            totalTodayPnlPercent_ = value;
        }
    }
    /**
     * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
     */
    private void clearTotalTodayPnlPercent() {  totalTodayPnlPercent_ = null;
    }

    public static final int UNCOLLECTED_FIELD_NUMBER = 37;
    private double uncollected_;
    /**
     * <code>double uncollected = 37;</code>
     * @return The uncollected.
     */
    @java.lang.Override
    public double getUncollected() {
        return uncollected_;
    }
    /**
     * <code>double uncollected = 37;</code>
     * @param value The uncollected to set.
     */
    private void setUncollected(double value) {

        uncollected_ = value;
    }
    /**
     * <code>double uncollected = 37;</code>
     */
    private void clearUncollected() {

        uncollected_ = 0D;
    }

    public static final int TOTALYESTERDAYPNL_FIELD_NUMBER = 38;
    private com.google.protobuf.DoubleValue totalYesterdayPnl_;
    /**
     * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
     */
    @java.lang.Override
    public boolean hasTotalYesterdayPnl() {
        return totalYesterdayPnl_ != null;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
     * @return The totalYesterdayPnl.
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getTotalYesterdayPnl() {
        return totalYesterdayPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : totalYesterdayPnl_;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
     */
    private void setTotalYesterdayPnl(com.google.protobuf.DoubleValue value) {
        value.getClass();
        totalYesterdayPnl_ = value;
    }
    /**
     * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
     */
    private void mergeTotalYesterdayPnl(com.google.protobuf.DoubleValue value) {
        value.getClass();
        if (totalYesterdayPnl_ != null &&
                totalYesterdayPnl_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
            totalYesterdayPnl_ =
                    com.google.protobuf.DoubleValue.newBuilder(totalYesterdayPnl_).mergeFrom(value).buildPartial();
        } else {
            totalYesterdayPnl_ = value;
        }
    }
    /**
     * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
     */
    private void clearTotalYesterdayPnl() {  totalYesterdayPnl_ = null;
    }

    public static final int FOREXRATEBASECURRENCY_FIELD_NUMBER = 39;
    private java.lang.String forexRateBaseCurrency_;
    /**
     * <code>string forexRateBaseCurrency = 39;</code>
     * @return The forexRateBaseCurrency.
     */
    @java.lang.Override
    public java.lang.String getForexRateBaseCurrency() {
        return forexRateBaseCurrency_;
    }
    /**
     * <code>string forexRateBaseCurrency = 39;</code>
     * @return The bytes for forexRateBaseCurrency.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getForexRateBaseCurrencyBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(forexRateBaseCurrency_);
    }
    /**
     * <code>string forexRateBaseCurrency = 39;</code>
     * @param value The forexRateBaseCurrency to set.
     */
    private void setForexRateBaseCurrency(
            java.lang.String value) {
        value.getClass();
        forexRateBaseCurrency_ = value;
    }
    /**
     * <code>string forexRateBaseCurrency = 39;</code>
     */
    private void clearForexRateBaseCurrency() {

        forexRateBaseCurrency_ = getDefaultInstance().getForexRateBaseCurrency();
    }
    /**
     * <code>string forexRateBaseCurrency = 39;</code>
     * @param value The bytes for forexRateBaseCurrency to set.
     */
    private void setForexRateBaseCurrencyBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        forexRateBaseCurrency_ = value.toStringUtf8();

    }

    public static final int IDLECASHINTEREST_FIELD_NUMBER = 40;
    private double idleCashInterest_;
    /**
     * <code>double idleCashInterest = 40;</code>
     * @return The idleCashInterest.
     */
    @java.lang.Override
    public double getIdleCashInterest() {
        return idleCashInterest_;
    }
    /**
     * <code>double idleCashInterest = 40;</code>
     * @param value The idleCashInterest to set.
     */
    private void setIdleCashInterest(double value) {

        idleCashInterest_ = value;
    }
    /**
     * <code>double idleCashInterest = 40;</code>
     */
    private void clearIdleCashInterest() {

        idleCashInterest_ = 0D;
    }

    public static final int CREDITLINEAMOUNT_FIELD_NUMBER = 41;
    private double creditLineAmount_;
    /**
     * <code>double creditLineAmount = 41;</code>
     * @return The creditLineAmount.
     */
    @java.lang.Override
    public double getCreditLineAmount() {
        return creditLineAmount_;
    }
    /**
     * <code>double creditLineAmount = 41;</code>
     * @param value The creditLineAmount to set.
     */
    private void setCreditLineAmount(double value) {

        creditLineAmount_ = value;
    }
    /**
     * <code>double creditLineAmount = 41;</code>
     */
    private void clearCreditLineAmount() {

        creditLineAmount_ = 0D;
    }

    public static final int TOTALPOSITIONPNLINCLUDEZERO_FIELD_NUMBER = 42;
    private double totalPositionPnlIncludeZero_;
    /**
     * <pre>
     * 总头寸盈亏（含清零头寸）
     * </pre>
     *
     * <code>double totalPositionPnlIncludeZero = 42;</code>
     * @return The totalPositionPnlIncludeZero.
     */
    @java.lang.Override
    public double getTotalPositionPnlIncludeZero() {
        return totalPositionPnlIncludeZero_;
    }
    /**
     * <pre>
     * 总头寸盈亏（含清零头寸）
     * </pre>
     *
     * <code>double totalPositionPnlIncludeZero = 42;</code>
     * @param value The totalPositionPnlIncludeZero to set.
     */
    private void setTotalPositionPnlIncludeZero(double value) {

        totalPositionPnlIncludeZero_ = value;
    }
    /**
     * <pre>
     * 总头寸盈亏（含清零头寸）
     * </pre>
     *
     * <code>double totalPositionPnlIncludeZero = 42;</code>
     */
    private void clearTotalPositionPnlIncludeZero() {

        totalPositionPnlIncludeZero_ = 0D;
    }

    public static final int ASSETALLOCATION_FIELD_NUMBER = 43;
    private com.google.protobuf.Internal.ProtobufList<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> assetAllocation_;
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    @java.lang.Override
    public java.util.List<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> getAssetAllocationList() {
        return assetAllocation_;
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    public java.util.List<? extends base.stock.tiger.trade.pb.PushedAsset.AssetAllocationOrBuilder>
    getAssetAllocationOrBuilderList() {
        return assetAllocation_;
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    @java.lang.Override
    public int getAssetAllocationCount() {
        return assetAllocation_.size();
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    @java.lang.Override
    public base.stock.tiger.trade.pb.PushedAsset.AssetAllocation getAssetAllocation(int index) {
        return assetAllocation_.get(index);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    public base.stock.tiger.trade.pb.PushedAsset.AssetAllocationOrBuilder getAssetAllocationOrBuilder(
            int index) {
        return assetAllocation_.get(index);
    }
    private void ensureAssetAllocationIsMutable() {
        com.google.protobuf.Internal.ProtobufList<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> tmp = assetAllocation_;
        if (!tmp.isModifiable()) {
            assetAllocation_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    private void setAssetAllocation(
            int index, base.stock.tiger.trade.pb.PushedAsset.AssetAllocation value) {
        value.getClass();
        ensureAssetAllocationIsMutable();
        assetAllocation_.set(index, value);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    private void addAssetAllocation(base.stock.tiger.trade.pb.PushedAsset.AssetAllocation value) {
        value.getClass();
        ensureAssetAllocationIsMutable();
        assetAllocation_.add(value);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    private void addAssetAllocation(
            int index, base.stock.tiger.trade.pb.PushedAsset.AssetAllocation value) {
        value.getClass();
        ensureAssetAllocationIsMutable();
        assetAllocation_.add(index, value);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    private void addAllAssetAllocation(
            java.lang.Iterable<? extends base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> values) {
        ensureAssetAllocationIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, assetAllocation_);
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    private void clearAssetAllocation() {
        assetAllocation_ = emptyProtobufList();
    }
    /**
     * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
     */
    private void removeAssetAllocation(int index) {
        ensureAssetAllocationIsMutable();
        assetAllocation_.remove(index);
    }

    public static final int ACCRUEDACCOUNTMANAGEMENTFEE_FIELD_NUMBER = 44;
    private double accruedAccountManagementFee_;
    /**
     * <pre>
     * 管理费
     * </pre>
     *
     * <code>double accruedAccountManagementFee = 44;</code>
     * @return The accruedAccountManagementFee.
     */
    @java.lang.Override
    public double getAccruedAccountManagementFee() {
        return accruedAccountManagementFee_;
    }
    /**
     * <pre>
     * 管理费
     * </pre>
     *
     * <code>double accruedAccountManagementFee = 44;</code>
     * @param value The accruedAccountManagementFee to set.
     */
    private void setAccruedAccountManagementFee(double value) {

        accruedAccountManagementFee_ = value;
    }
    /**
     * <pre>
     * 管理费
     * </pre>
     *
     * <code>double accruedAccountManagementFee = 44;</code>
     */
    private void clearAccruedAccountManagementFee() {

        accruedAccountManagementFee_ = 0D;
    }

    public static final int ACCRUEDACCOUNTMANAGEMENTFEEGST_FIELD_NUMBER = 45;
    private double accruedAccountManagementFeeGst_;
    /**
     * <pre>
     * GST
     * </pre>
     *
     * <code>double accruedAccountManagementFeeGst = 45;</code>
     * @return The accruedAccountManagementFeeGst.
     */
    @java.lang.Override
    public double getAccruedAccountManagementFeeGst() {
        return accruedAccountManagementFeeGst_;
    }
    /**
     * <pre>
     * GST
     * </pre>
     *
     * <code>double accruedAccountManagementFeeGst = 45;</code>
     * @param value The accruedAccountManagementFeeGst to set.
     */
    private void setAccruedAccountManagementFeeGst(double value) {

        accruedAccountManagementFeeGst_ = value;
    }
    /**
     * <pre>
     * GST
     * </pre>
     *
     * <code>double accruedAccountManagementFeeGst = 45;</code>
     */
    private void clearAccruedAccountManagementFeeGst() {

        accruedAccountManagementFeeGst_ = 0D;
    }

    public static final int REALIZEDPNLBYFIFO_FIELD_NUMBER = 46;
    private double realizedPnlByFifo_;
    /**
     * <pre>
     * FIFO已实现收益（不包含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByFifo = 46;</code>
     * @return The realizedPnlByFifo.
     */
    @java.lang.Override
    public double getRealizedPnlByFifo() {
        return realizedPnlByFifo_;
    }
    /**
     * <pre>
     * FIFO已实现收益（不包含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByFifo = 46;</code>
     * @param value The realizedPnlByFifo to set.
     */
    private void setRealizedPnlByFifo(double value) {

        realizedPnlByFifo_ = value;
    }
    /**
     * <pre>
     * FIFO已实现收益（不包含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByFifo = 46;</code>
     */
    private void clearRealizedPnlByFifo() {

        realizedPnlByFifo_ = 0D;
    }

    public static final int REALIZEDPNLBYAVERAGE_FIELD_NUMBER = 47;
    private double realizedPnlByAverage_;
    /**
     * <pre>
     * 平均已实现收益（不包含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByAverage = 47;</code>
     * @return The realizedPnlByAverage.
     */
    @java.lang.Override
    public double getRealizedPnlByAverage() {
        return realizedPnlByAverage_;
    }
    /**
     * <pre>
     * 平均已实现收益（不包含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByAverage = 47;</code>
     * @param value The realizedPnlByAverage to set.
     */
    private void setRealizedPnlByAverage(double value) {

        realizedPnlByAverage_ = value;
    }
    /**
     * <pre>
     * 平均已实现收益（不包含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByAverage = 47;</code>
     */
    private void clearRealizedPnlByAverage() {

        realizedPnlByAverage_ = 0D;
    }

    public static final int REALIZEDPNLBYFIFOINCLUDEZERO_FIELD_NUMBER = 48;
    private double realizedPnlByFifoIncludeZero_;
    /**
     * <pre>
     * FIFO已实现收益（含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByFifoIncludeZero = 48;</code>
     * @return The realizedPnlByFifoIncludeZero.
     */
    @java.lang.Override
    public double getRealizedPnlByFifoIncludeZero() {
        return realizedPnlByFifoIncludeZero_;
    }
    /**
     * <pre>
     * FIFO已实现收益（含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByFifoIncludeZero = 48;</code>
     * @param value The realizedPnlByFifoIncludeZero to set.
     */
    private void setRealizedPnlByFifoIncludeZero(double value) {

        realizedPnlByFifoIncludeZero_ = value;
    }
    /**
     * <pre>
     * FIFO已实现收益（含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByFifoIncludeZero = 48;</code>
     */
    private void clearRealizedPnlByFifoIncludeZero() {

        realizedPnlByFifoIncludeZero_ = 0D;
    }

    public static final int REALIZEDPNLBYAVERAGEINCLUDEZERO_FIELD_NUMBER = 49;
    private double realizedPnlByAverageIncludeZero_;
    /**
     * <pre>
     * 平均已实现收益（含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByAverageIncludeZero = 49;</code>
     * @return The realizedPnlByAverageIncludeZero.
     */
    @java.lang.Override
    public double getRealizedPnlByAverageIncludeZero() {
        return realizedPnlByAverageIncludeZero_;
    }
    /**
     * <pre>
     * 平均已实现收益（含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByAverageIncludeZero = 49;</code>
     * @param value The realizedPnlByAverageIncludeZero to set.
     */
    private void setRealizedPnlByAverageIncludeZero(double value) {

        realizedPnlByAverageIncludeZero_ = value;
    }
    /**
     * <pre>
     * 平均已实现收益（含清零头寸）
     * </pre>
     *
     * <code>double realizedPnlByAverageIncludeZero = 49;</code>
     */
    private void clearRealizedPnlByAverageIncludeZero() {

        realizedPnlByAverageIncludeZero_ = 0D;
    }

    public static final int CONTRAASSETINFO_FIELD_NUMBER = 50;
    private base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo contraAssetInfo_;
    /**
     * <pre>
     * 融资融券信息
     * </pre>
     *
     * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
     */
    @java.lang.Override
    public boolean hasContraAssetInfo() {
        return contraAssetInfo_ != null;
    }
    /**
     * <pre>
     * 融资融券信息
     * </pre>
     *
     * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
     * @return The contraAssetInfo.
     */
    @java.lang.Override
    public base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo getContraAssetInfo() {
        return contraAssetInfo_ == null ? base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.getDefaultInstance() : contraAssetInfo_;
    }
    /**
     * <pre>
     * 融资融券信息
     * </pre>
     *
     * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
     */
    private void setContraAssetInfo(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo value) {
        value.getClass();
        contraAssetInfo_ = value;
    }
    /**
     * <pre>
     * 融资融券信息
     * </pre>
     *
     * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
     */
    private void mergeContraAssetInfo(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo value) {
        value.getClass();
        if (contraAssetInfo_ != null &&
                contraAssetInfo_ != base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.getDefaultInstance()) {
            contraAssetInfo_ =
                    base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.newBuilder(contraAssetInfo_).mergeFrom(value).buildPartial();
        } else {
            contraAssetInfo_ = value;
        }
    }
    /**
     * <pre>
     * 融资融券信息
     * </pre>
     *
     * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
     */
    private void clearContraAssetInfo() {  contraAssetInfo_ = null;
    }

    public static final int CDPAVAILABLESELLLIMIT_FIELD_NUMBER = 51;
    private com.google.protobuf.DoubleValue cdpAvailableSellLimit_;
    /**
     * <pre>
     * CDP模式可卖额度
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
     */
    @java.lang.Override
    public boolean hasCdpAvailableSellLimit() {
        return cdpAvailableSellLimit_ != null;
    }
    /**
     * <pre>
     * CDP模式可卖额度
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
     * @return The cdpAvailableSellLimit.
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getCdpAvailableSellLimit() {
        return cdpAvailableSellLimit_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : cdpAvailableSellLimit_;
    }
    /**
     * <pre>
     * CDP模式可卖额度
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
     */
    private void setCdpAvailableSellLimit(com.google.protobuf.DoubleValue value) {
        value.getClass();
        cdpAvailableSellLimit_ = value;
    }
    /**
     * <pre>
     * CDP模式可卖额度
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
     */
    private void mergeCdpAvailableSellLimit(com.google.protobuf.DoubleValue value) {
        value.getClass();
        if (cdpAvailableSellLimit_ != null &&
                cdpAvailableSellLimit_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
            cdpAvailableSellLimit_ =
                    com.google.protobuf.DoubleValue.newBuilder(cdpAvailableSellLimit_).mergeFrom(value).buildPartial();
        } else {
            cdpAvailableSellLimit_ = value;
        }
    }
    /**
     * <pre>
     * CDP模式可卖额度
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
     */
    private void clearCdpAvailableSellLimit() {  cdpAvailableSellLimit_ = null;
    }

    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static base.stock.tiger.trade.pb.PushedAsset parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(base.stock.tiger.trade.pb.PushedAsset prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code base.stock.tiger.trade.pb.PushedAsset}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    base.stock.tiger.trade.pb.PushedAsset, Builder> implements
            base.stock.tiger.trade.pb.PushedAssetOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string accountType = 1;</code>
         * @return The accountType.
         */
        @java.lang.Override
        public java.lang.String getAccountType() {
            return instance.getAccountType();
        }
        /**
         * <code>string accountType = 1;</code>
         * @return The bytes for accountType.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getAccountTypeBytes() {
            return instance.getAccountTypeBytes();
        }
        /**
         * <code>string accountType = 1;</code>
         * @param value The accountType to set.
         * @return This builder for chaining.
         */
        public Builder setAccountType(
                java.lang.String value) {
            copyOnWrite();
            instance.setAccountType(value);
            return this;
        }
        /**
         * <code>string accountType = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearAccountType() {
            copyOnWrite();
            instance.clearAccountType();
            return this;
        }
        /**
         * <code>string accountType = 1;</code>
         * @param value The bytes for accountType to set.
         * @return This builder for chaining.
         */
        public Builder setAccountTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setAccountTypeBytes(value);
            return this;
        }

        /**
         * <code>string currency = 2;</code>
         * @return The currency.
         */
        @java.lang.Override
        public java.lang.String getCurrency() {
            return instance.getCurrency();
        }
        /**
         * <code>string currency = 2;</code>
         * @return The bytes for currency.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getCurrencyBytes() {
            return instance.getCurrencyBytes();
        }
        /**
         * <code>string currency = 2;</code>
         * @param value The currency to set.
         * @return This builder for chaining.
         */
        public Builder setCurrency(
                java.lang.String value) {
            copyOnWrite();
            instance.setCurrency(value);
            return this;
        }
        /**
         * <code>string currency = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearCurrency() {
            copyOnWrite();
            instance.clearCurrency();
            return this;
        }
        /**
         * <code>string currency = 2;</code>
         * @param value The bytes for currency to set.
         * @return This builder for chaining.
         */
        public Builder setCurrencyBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCurrencyBytes(value);
            return this;
        }

        /**
         * <code>double cashBalance = 3;</code>
         * @return The cashBalance.
         */
        @java.lang.Override
        public double getCashBalance() {
            return instance.getCashBalance();
        }
        /**
         * <code>double cashBalance = 3;</code>
         * @param value The cashBalance to set.
         * @return This builder for chaining.
         */
        public Builder setCashBalance(double value) {
            copyOnWrite();
            instance.setCashBalance(value);
            return this;
        }
        /**
         * <code>double cashBalance = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearCashBalance() {
            copyOnWrite();
            instance.clearCashBalance();
            return this;
        }

        /**
         * <code>double accruedDividend = 4;</code>
         * @return The accruedDividend.
         */
        @java.lang.Override
        public double getAccruedDividend() {
            return instance.getAccruedDividend();
        }
        /**
         * <code>double accruedDividend = 4;</code>
         * @param value The accruedDividend to set.
         * @return This builder for chaining.
         */
        public Builder setAccruedDividend(double value) {
            copyOnWrite();
            instance.setAccruedDividend(value);
            return this;
        }
        /**
         * <code>double accruedDividend = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearAccruedDividend() {
            copyOnWrite();
            instance.clearAccruedDividend();
            return this;
        }

        /**
         * <code>double accruedInterest = 5;</code>
         * @return The accruedInterest.
         */
        @java.lang.Override
        public double getAccruedInterest() {
            return instance.getAccruedInterest();
        }
        /**
         * <code>double accruedInterest = 5;</code>
         * @param value The accruedInterest to set.
         * @return This builder for chaining.
         */
        public Builder setAccruedInterest(double value) {
            copyOnWrite();
            instance.setAccruedInterest(value);
            return this;
        }
        /**
         * <code>double accruedInterest = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearAccruedInterest() {
            copyOnWrite();
            instance.clearAccruedInterest();
            return this;
        }

        /**
         * <code>double settledCash = 6;</code>
         * @return The settledCash.
         */
        @java.lang.Override
        public double getSettledCash() {
            return instance.getSettledCash();
        }
        /**
         * <code>double settledCash = 6;</code>
         * @param value The settledCash to set.
         * @return This builder for chaining.
         */
        public Builder setSettledCash(double value) {
            copyOnWrite();
            instance.setSettledCash(value);
            return this;
        }
        /**
         * <code>double settledCash = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearSettledCash() {
            copyOnWrite();
            instance.clearSettledCash();
            return this;
        }

        /**
         * <code>double availableT2SettledCash = 7;</code>
         * @return The availableT2SettledCash.
         */
        @java.lang.Override
        public double getAvailableT2SettledCash() {
            return instance.getAvailableT2SettledCash();
        }
        /**
         * <code>double availableT2SettledCash = 7;</code>
         * @param value The availableT2SettledCash to set.
         * @return This builder for chaining.
         */
        public Builder setAvailableT2SettledCash(double value) {
            copyOnWrite();
            instance.setAvailableT2SettledCash(value);
            return this;
        }
        /**
         * <code>double availableT2SettledCash = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearAvailableT2SettledCash() {
            copyOnWrite();
            instance.clearAvailableT2SettledCash();
            return this;
        }

        /**
         * <code>double equityWithLoan = 8;</code>
         * @return The equityWithLoan.
         */
        @java.lang.Override
        public double getEquityWithLoan() {
            return instance.getEquityWithLoan();
        }
        /**
         * <code>double equityWithLoan = 8;</code>
         * @param value The equityWithLoan to set.
         * @return This builder for chaining.
         */
        public Builder setEquityWithLoan(double value) {
            copyOnWrite();
            instance.setEquityWithLoan(value);
            return this;
        }
        /**
         * <code>double equityWithLoan = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearEquityWithLoan() {
            copyOnWrite();
            instance.clearEquityWithLoan();
            return this;
        }

        /**
         * <code>double netLiquidation = 9;</code>
         * @return The netLiquidation.
         */
        @java.lang.Override
        public double getNetLiquidation() {
            return instance.getNetLiquidation();
        }
        /**
         * <code>double netLiquidation = 9;</code>
         * @param value The netLiquidation to set.
         * @return This builder for chaining.
         */
        public Builder setNetLiquidation(double value) {
            copyOnWrite();
            instance.setNetLiquidation(value);
            return this;
        }
        /**
         * <code>double netLiquidation = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearNetLiquidation() {
            copyOnWrite();
            instance.clearNetLiquidation();
            return this;
        }

        /**
         * <code>double initMarginReq = 10;</code>
         * @return The initMarginReq.
         */
        @java.lang.Override
        public double getInitMarginReq() {
            return instance.getInitMarginReq();
        }
        /**
         * <code>double initMarginReq = 10;</code>
         * @param value The initMarginReq to set.
         * @return This builder for chaining.
         */
        public Builder setInitMarginReq(double value) {
            copyOnWrite();
            instance.setInitMarginReq(value);
            return this;
        }
        /**
         * <code>double initMarginReq = 10;</code>
         * @return This builder for chaining.
         */
        public Builder clearInitMarginReq() {
            copyOnWrite();
            instance.clearInitMarginReq();
            return this;
        }

        /**
         * <code>double maintainMarginReq = 11;</code>
         * @return The maintainMarginReq.
         */
        @java.lang.Override
        public double getMaintainMarginReq() {
            return instance.getMaintainMarginReq();
        }
        /**
         * <code>double maintainMarginReq = 11;</code>
         * @param value The maintainMarginReq to set.
         * @return This builder for chaining.
         */
        public Builder setMaintainMarginReq(double value) {
            copyOnWrite();
            instance.setMaintainMarginReq(value);
            return this;
        }
        /**
         * <code>double maintainMarginReq = 11;</code>
         * @return This builder for chaining.
         */
        public Builder clearMaintainMarginReq() {
            copyOnWrite();
            instance.clearMaintainMarginReq();
            return this;
        }

        /**
         * <code>double overnightMarginReq = 12;</code>
         * @return The overnightMarginReq.
         */
        @java.lang.Override
        public double getOvernightMarginReq() {
            return instance.getOvernightMarginReq();
        }
        /**
         * <code>double overnightMarginReq = 12;</code>
         * @param value The overnightMarginReq to set.
         * @return This builder for chaining.
         */
        public Builder setOvernightMarginReq(double value) {
            copyOnWrite();
            instance.setOvernightMarginReq(value);
            return this;
        }
        /**
         * <code>double overnightMarginReq = 12;</code>
         * @return This builder for chaining.
         */
        public Builder clearOvernightMarginReq() {
            copyOnWrite();
            instance.clearOvernightMarginReq();
            return this;
        }

        /**
         * <code>double grossPositionValue = 13;</code>
         * @return The grossPositionValue.
         */
        @java.lang.Override
        public double getGrossPositionValue() {
            return instance.getGrossPositionValue();
        }
        /**
         * <code>double grossPositionValue = 13;</code>
         * @param value The grossPositionValue to set.
         * @return This builder for chaining.
         */
        public Builder setGrossPositionValue(double value) {
            copyOnWrite();
            instance.setGrossPositionValue(value);
            return this;
        }
        /**
         * <code>double grossPositionValue = 13;</code>
         * @return This builder for chaining.
         */
        public Builder clearGrossPositionValue() {
            copyOnWrite();
            instance.clearGrossPositionValue();
            return this;
        }

        /**
         * <code>double unrealizedPnl = 14;</code>
         * @return The unrealizedPnl.
         */
        @java.lang.Override
        public double getUnrealizedPnl() {
            return instance.getUnrealizedPnl();
        }
        /**
         * <code>double unrealizedPnl = 14;</code>
         * @param value The unrealizedPnl to set.
         * @return This builder for chaining.
         */
        public Builder setUnrealizedPnl(double value) {
            copyOnWrite();
            instance.setUnrealizedPnl(value);
            return this;
        }
        /**
         * <code>double unrealizedPnl = 14;</code>
         * @return This builder for chaining.
         */
        public Builder clearUnrealizedPnl() {
            copyOnWrite();
            instance.clearUnrealizedPnl();
            return this;
        }

        /**
         * <code>double todayRealizedPnl = 15;</code>
         * @return The todayRealizedPnl.
         */
        @java.lang.Override
        public double getTodayRealizedPnl() {
            return instance.getTodayRealizedPnl();
        }
        /**
         * <code>double todayRealizedPnl = 15;</code>
         * @param value The todayRealizedPnl to set.
         * @return This builder for chaining.
         */
        public Builder setTodayRealizedPnl(double value) {
            copyOnWrite();
            instance.setTodayRealizedPnl(value);
            return this;
        }
        /**
         * <code>double todayRealizedPnl = 15;</code>
         * @return This builder for chaining.
         */
        public Builder clearTodayRealizedPnl() {
            copyOnWrite();
            instance.clearTodayRealizedPnl();
            return this;
        }

        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
         */
        @java.lang.Override
        public boolean hasTotalTodayPnl() {
            return instance.hasTotalTodayPnl();
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
         * @return The totalTodayPnl.
         */
        @java.lang.Override
        public com.google.protobuf.DoubleValue getTotalTodayPnl() {
            return instance.getTotalTodayPnl();
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
         */
        public Builder setTotalTodayPnl(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.setTotalTodayPnl(value);
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
         */
        public Builder setTotalTodayPnl(
                com.google.protobuf.DoubleValue.Builder builderForValue) {
            copyOnWrite();
            instance.setTotalTodayPnl(builderForValue.build());
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
         */
        public Builder mergeTotalTodayPnl(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.mergeTotalTodayPnl(value);
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnl = 16;</code>
         */
        public Builder clearTotalTodayPnl() {  copyOnWrite();
            instance.clearTotalTodayPnl();
            return this;
        }

        /**
         * <code>double instantDeposit = 17;</code>
         * @return The instantDeposit.
         */
        @java.lang.Override
        public double getInstantDeposit() {
            return instance.getInstantDeposit();
        }
        /**
         * <code>double instantDeposit = 17;</code>
         * @param value The instantDeposit to set.
         * @return This builder for chaining.
         */
        public Builder setInstantDeposit(double value) {
            copyOnWrite();
            instance.setInstantDeposit(value);
            return this;
        }
        /**
         * <code>double instantDeposit = 17;</code>
         * @return This builder for chaining.
         */
        public Builder clearInstantDeposit() {
            copyOnWrite();
            instance.clearInstantDeposit();
            return this;
        }

        /**
         * <code>double excessEquity = 18;</code>
         * @return The excessEquity.
         */
        @java.lang.Override
        public double getExcessEquity() {
            return instance.getExcessEquity();
        }
        /**
         * <code>double excessEquity = 18;</code>
         * @param value The excessEquity to set.
         * @return This builder for chaining.
         */
        public Builder setExcessEquity(double value) {
            copyOnWrite();
            instance.setExcessEquity(value);
            return this;
        }
        /**
         * <code>double excessEquity = 18;</code>
         * @return This builder for chaining.
         */
        public Builder clearExcessEquity() {
            copyOnWrite();
            instance.clearExcessEquity();
            return this;
        }

        /**
         * <code>double excessLiquidation = 19;</code>
         * @return The excessLiquidation.
         */
        @java.lang.Override
        public double getExcessLiquidation() {
            return instance.getExcessLiquidation();
        }
        /**
         * <code>double excessLiquidation = 19;</code>
         * @param value The excessLiquidation to set.
         * @return This builder for chaining.
         */
        public Builder setExcessLiquidation(double value) {
            copyOnWrite();
            instance.setExcessLiquidation(value);
            return this;
        }
        /**
         * <code>double excessLiquidation = 19;</code>
         * @return This builder for chaining.
         */
        public Builder clearExcessLiquidation() {
            copyOnWrite();
            instance.clearExcessLiquidation();
            return this;
        }

        /**
         * <code>double overnightLiquidation = 20;</code>
         * @return The overnightLiquidation.
         */
        @java.lang.Override
        public double getOvernightLiquidation() {
            return instance.getOvernightLiquidation();
        }
        /**
         * <code>double overnightLiquidation = 20;</code>
         * @param value The overnightLiquidation to set.
         * @return This builder for chaining.
         */
        public Builder setOvernightLiquidation(double value) {
            copyOnWrite();
            instance.setOvernightLiquidation(value);
            return this;
        }
        /**
         * <code>double overnightLiquidation = 20;</code>
         * @return This builder for chaining.
         */
        public Builder clearOvernightLiquidation() {
            copyOnWrite();
            instance.clearOvernightLiquidation();
            return this;
        }

        /**
         * <code>double buyingPower = 21;</code>
         * @return The buyingPower.
         */
        @java.lang.Override
        public double getBuyingPower() {
            return instance.getBuyingPower();
        }
        /**
         * <code>double buyingPower = 21;</code>
         * @param value The buyingPower to set.
         * @return This builder for chaining.
         */
        public Builder setBuyingPower(double value) {
            copyOnWrite();
            instance.setBuyingPower(value);
            return this;
        }
        /**
         * <code>double buyingPower = 21;</code>
         * @return This builder for chaining.
         */
        public Builder clearBuyingPower() {
            copyOnWrite();
            instance.clearBuyingPower();
            return this;
        }

        /**
         * <code>double availableBuyingPower = 22;</code>
         * @return The availableBuyingPower.
         */
        @java.lang.Override
        public double getAvailableBuyingPower() {
            return instance.getAvailableBuyingPower();
        }
        /**
         * <code>double availableBuyingPower = 22;</code>
         * @param value The availableBuyingPower to set.
         * @return This builder for chaining.
         */
        public Builder setAvailableBuyingPower(double value) {
            copyOnWrite();
            instance.setAvailableBuyingPower(value);
            return this;
        }
        /**
         * <code>double availableBuyingPower = 22;</code>
         * @return This builder for chaining.
         */
        public Builder clearAvailableBuyingPower() {
            copyOnWrite();
            instance.clearAvailableBuyingPower();
            return this;
        }

        /**
         * <code>double intradayRiskRatio = 23;</code>
         * @return The intradayRiskRatio.
         */
        @java.lang.Override
        public double getIntradayRiskRatio() {
            return instance.getIntradayRiskRatio();
        }
        /**
         * <code>double intradayRiskRatio = 23;</code>
         * @param value The intradayRiskRatio to set.
         * @return This builder for chaining.
         */
        public Builder setIntradayRiskRatio(double value) {
            copyOnWrite();
            instance.setIntradayRiskRatio(value);
            return this;
        }
        /**
         * <code>double intradayRiskRatio = 23;</code>
         * @return This builder for chaining.
         */
        public Builder clearIntradayRiskRatio() {
            copyOnWrite();
            instance.clearIntradayRiskRatio();
            return this;
        }

        /**
         * <code>double overnightRiskRatio = 24;</code>
         * @return The overnightRiskRatio.
         */
        @java.lang.Override
        public double getOvernightRiskRatio() {
            return instance.getOvernightRiskRatio();
        }
        /**
         * <code>double overnightRiskRatio = 24;</code>
         * @param value The overnightRiskRatio to set.
         * @return This builder for chaining.
         */
        public Builder setOvernightRiskRatio(double value) {
            copyOnWrite();
            instance.setOvernightRiskRatio(value);
            return this;
        }
        /**
         * <code>double overnightRiskRatio = 24;</code>
         * @return This builder for chaining.
         */
        public Builder clearOvernightRiskRatio() {
            copyOnWrite();
            instance.clearOvernightRiskRatio();
            return this;
        }

        /**
         * <code>double availableEE = 25;</code>
         * @return The availableEE.
         */
        @java.lang.Override
        public double getAvailableEE() {
            return instance.getAvailableEE();
        }
        /**
         * <code>double availableEE = 25;</code>
         * @param value The availableEE to set.
         * @return This builder for chaining.
         */
        public Builder setAvailableEE(double value) {
            copyOnWrite();
            instance.setAvailableEE(value);
            return this;
        }
        /**
         * <code>double availableEE = 25;</code>
         * @return This builder for chaining.
         */
        public Builder clearAvailableEE() {
            copyOnWrite();
            instance.clearAvailableEE();
            return this;
        }

        /**
         * <code>double lockedEE = 26;</code>
         * @return The lockedEE.
         */
        @java.lang.Override
        public double getLockedEE() {
            return instance.getLockedEE();
        }
        /**
         * <code>double lockedEE = 26;</code>
         * @param value The lockedEE to set.
         * @return This builder for chaining.
         */
        public Builder setLockedEE(double value) {
            copyOnWrite();
            instance.setLockedEE(value);
            return this;
        }
        /**
         * <code>double lockedEE = 26;</code>
         * @return This builder for chaining.
         */
        public Builder clearLockedEE() {
            copyOnWrite();
            instance.clearLockedEE();
            return this;
        }

        /**
         * <code>double leverage = 27;</code>
         * @return The leverage.
         */
        @java.lang.Override
        public double getLeverage() {
            return instance.getLeverage();
        }
        /**
         * <code>double leverage = 27;</code>
         * @param value The leverage to set.
         * @return This builder for chaining.
         */
        public Builder setLeverage(double value) {
            copyOnWrite();
            instance.setLeverage(value);
            return this;
        }
        /**
         * <code>double leverage = 27;</code>
         * @return This builder for chaining.
         */
        public Builder clearLeverage() {
            copyOnWrite();
            instance.clearLeverage();
            return this;
        }

        /**
         * <code>int32 level = 28;</code>
         * @return The level.
         */
        @java.lang.Override
        public int getLevel() {
            return instance.getLevel();
        }
        /**
         * <code>int32 level = 28;</code>
         * @param value The level to set.
         * @return This builder for chaining.
         */
        public Builder setLevel(int value) {
            copyOnWrite();
            instance.setLevel(value);
            return this;
        }
        /**
         * <code>int32 level = 28;</code>
         * @return This builder for chaining.
         */
        public Builder clearLevel() {
            copyOnWrite();
            instance.clearLevel();
            return this;
        }

        /**
         * <code>string intradayRiskLevel = 29;</code>
         * @return The intradayRiskLevel.
         */
        @java.lang.Override
        public java.lang.String getIntradayRiskLevel() {
            return instance.getIntradayRiskLevel();
        }
        /**
         * <code>string intradayRiskLevel = 29;</code>
         * @return The bytes for intradayRiskLevel.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getIntradayRiskLevelBytes() {
            return instance.getIntradayRiskLevelBytes();
        }
        /**
         * <code>string intradayRiskLevel = 29;</code>
         * @param value The intradayRiskLevel to set.
         * @return This builder for chaining.
         */
        public Builder setIntradayRiskLevel(
                java.lang.String value) {
            copyOnWrite();
            instance.setIntradayRiskLevel(value);
            return this;
        }
        /**
         * <code>string intradayRiskLevel = 29;</code>
         * @return This builder for chaining.
         */
        public Builder clearIntradayRiskLevel() {
            copyOnWrite();
            instance.clearIntradayRiskLevel();
            return this;
        }
        /**
         * <code>string intradayRiskLevel = 29;</code>
         * @param value The bytes for intradayRiskLevel to set.
         * @return This builder for chaining.
         */
        public Builder setIntradayRiskLevelBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setIntradayRiskLevelBytes(value);
            return this;
        }

        /**
         * <code>string overnightRiskLevel = 30;</code>
         * @return The overnightRiskLevel.
         */
        @java.lang.Override
        public java.lang.String getOvernightRiskLevel() {
            return instance.getOvernightRiskLevel();
        }
        /**
         * <code>string overnightRiskLevel = 30;</code>
         * @return The bytes for overnightRiskLevel.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getOvernightRiskLevelBytes() {
            return instance.getOvernightRiskLevelBytes();
        }
        /**
         * <code>string overnightRiskLevel = 30;</code>
         * @param value The overnightRiskLevel to set.
         * @return This builder for chaining.
         */
        public Builder setOvernightRiskLevel(
                java.lang.String value) {
            copyOnWrite();
            instance.setOvernightRiskLevel(value);
            return this;
        }
        /**
         * <code>string overnightRiskLevel = 30;</code>
         * @return This builder for chaining.
         */
        public Builder clearOvernightRiskLevel() {
            copyOnWrite();
            instance.clearOvernightRiskLevel();
            return this;
        }
        /**
         * <code>string overnightRiskLevel = 30;</code>
         * @param value The bytes for overnightRiskLevel to set.
         * @return This builder for chaining.
         */
        public Builder setOvernightRiskLevelBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setOvernightRiskLevelBytes(value);
            return this;
        }

        @java.lang.Override

        public int getForexRateMapCount() {
            return instance.getForexRateMapMap().size();
        }
        @java.lang.Override
        public boolean containsForexRateMap(
                java.lang.String key) {
            key.getClass();
            return instance.getForexRateMapMap().containsKey(key);
        }
        public Builder clearForexRateMap() {
            copyOnWrite();
            instance.getMutableForexRateMapMap().clear();
            return this;
        }
        /**
         * <code>map&lt;string, double&gt; forexRateMap = 31;</code>
         */

        public Builder removeForexRateMap(
                java.lang.String key) {
            key.getClass();
            copyOnWrite();
            instance.getMutableForexRateMapMap().remove(key);
            return this;
        }
        /**
         * Use {@link #getForexRateMapMap()} instead.
         */
        @java.lang.Override
        @java.lang.Deprecated
        public java.util.Map<java.lang.String, java.lang.Double> getForexRateMap() {
            return getForexRateMapMap();
        }
        /**
         * <code>map&lt;string, double&gt; forexRateMap = 31;</code>
         */
        @java.lang.Override
        public java.util.Map<java.lang.String, java.lang.Double> getForexRateMapMap() {
            return java.util.Collections.unmodifiableMap(
                    instance.getForexRateMapMap());
        }
        /**
         * <code>map&lt;string, double&gt; forexRateMap = 31;</code>
         */
        @java.lang.Override

        public double getForexRateMapOrDefault(
                java.lang.String key,
                double defaultValue) {
            key.getClass();
            java.util.Map<java.lang.String, java.lang.Double> map =
                    instance.getForexRateMapMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        /**
         * <code>map&lt;string, double&gt; forexRateMap = 31;</code>
         */
        @java.lang.Override

        public double getForexRateMapOrThrow(
                java.lang.String key) {
            key.getClass();
            java.util.Map<java.lang.String, java.lang.Double> map =
                    instance.getForexRateMapMap();
            if (!map.containsKey(key)) {
                throw new java.lang.IllegalArgumentException();
            }
            return map.get(key);
        }
        public Builder putForexRateMap(
                java.lang.String key,
                double value) {
            key.getClass();
            copyOnWrite();
            instance.getMutableForexRateMapMap().put(key, value);
            return this;
        }

        public Builder putAllForexRateMap(
                java.util.Map<java.lang.String, java.lang.Double> values) {
            copyOnWrite();
            instance.getMutableForexRateMapMap().putAll(values);
            return this;
        }


        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        @java.lang.Override
        public java.util.List<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> getAssetsByCurrencyList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAssetsByCurrencyList());
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        @java.lang.Override
        public int getAssetsByCurrencyCount() {
            return instance.getAssetsByCurrencyCount();
        }/**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        @java.lang.Override
        public base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency getAssetsByCurrency(int index) {
            return instance.getAssetsByCurrency(index);
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder setAssetsByCurrency(
                int index, base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency value) {
            copyOnWrite();
            instance.setAssetsByCurrency(index, value);
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder setAssetsByCurrency(
                int index, base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency.Builder builderForValue) {
            copyOnWrite();
            instance.setAssetsByCurrency(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder addAssetsByCurrency(base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency value) {
            copyOnWrite();
            instance.addAssetsByCurrency(value);
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder addAssetsByCurrency(
                int index, base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency value) {
            copyOnWrite();
            instance.addAssetsByCurrency(index, value);
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder addAssetsByCurrency(
                base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency.Builder builderForValue) {
            copyOnWrite();
            instance.addAssetsByCurrency(builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder addAssetsByCurrency(
                int index, base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency.Builder builderForValue) {
            copyOnWrite();
            instance.addAssetsByCurrency(index, builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder addAllAssetsByCurrency(
                java.lang.Iterable<? extends base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> values) {
            copyOnWrite();
            instance.addAllAssetsByCurrency(values);
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder clearAssetsByCurrency() {
            copyOnWrite();
            instance.clearAssetsByCurrency();
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetByCurrency assetsByCurrency = 32;</code>
         */
        public Builder removeAssetsByCurrency(int index) {
            copyOnWrite();
            instance.removeAssetsByCurrency(index);
            return this;
        }

        /**
         * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
         */
        @java.lang.Override
        public boolean hasUnrealizedPnlByCostOfCarry() {
            return instance.hasUnrealizedPnlByCostOfCarry();
        }
        /**
         * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
         * @return The unrealizedPnlByCostOfCarry.
         */
        @java.lang.Override
        public com.google.protobuf.DoubleValue getUnrealizedPnlByCostOfCarry() {
            return instance.getUnrealizedPnlByCostOfCarry();
        }
        /**
         * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
         */
        public Builder setUnrealizedPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.setUnrealizedPnlByCostOfCarry(value);
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
         */
        public Builder setUnrealizedPnlByCostOfCarry(
                com.google.protobuf.DoubleValue.Builder builderForValue) {
            copyOnWrite();
            instance.setUnrealizedPnlByCostOfCarry(builderForValue.build());
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
         */
        public Builder mergeUnrealizedPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.mergeUnrealizedPnlByCostOfCarry(value);
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue unrealizedPnlByCostOfCarry = 33;</code>
         */
        public Builder clearUnrealizedPnlByCostOfCarry() {  copyOnWrite();
            instance.clearUnrealizedPnlByCostOfCarry();
            return this;
        }

        /**
         * <code>double totalPositionPnl = 34;</code>
         * @return The totalPositionPnl.
         */
        @java.lang.Override
        public double getTotalPositionPnl() {
            return instance.getTotalPositionPnl();
        }
        /**
         * <code>double totalPositionPnl = 34;</code>
         * @param value The totalPositionPnl to set.
         * @return This builder for chaining.
         */
        public Builder setTotalPositionPnl(double value) {
            copyOnWrite();
            instance.setTotalPositionPnl(value);
            return this;
        }
        /**
         * <code>double totalPositionPnl = 34;</code>
         * @return This builder for chaining.
         */
        public Builder clearTotalPositionPnl() {
            copyOnWrite();
            instance.clearTotalPositionPnl();
            return this;
        }

        /**
         * <code>double unrealizedPnlByAverage = 35;</code>
         * @return The unrealizedPnlByAverage.
         */
        @java.lang.Override
        public double getUnrealizedPnlByAverage() {
            return instance.getUnrealizedPnlByAverage();
        }
        /**
         * <code>double unrealizedPnlByAverage = 35;</code>
         * @param value The unrealizedPnlByAverage to set.
         * @return This builder for chaining.
         */
        public Builder setUnrealizedPnlByAverage(double value) {
            copyOnWrite();
            instance.setUnrealizedPnlByAverage(value);
            return this;
        }
        /**
         * <code>double unrealizedPnlByAverage = 35;</code>
         * @return This builder for chaining.
         */
        public Builder clearUnrealizedPnlByAverage() {
            copyOnWrite();
            instance.clearUnrealizedPnlByAverage();
            return this;
        }

        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
         */
        @java.lang.Override
        public boolean hasTotalTodayPnlPercent() {
            return instance.hasTotalTodayPnlPercent();
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
         * @return The totalTodayPnlPercent.
         */
        @java.lang.Override
        public com.google.protobuf.DoubleValue getTotalTodayPnlPercent() {
            return instance.getTotalTodayPnlPercent();
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
         */
        public Builder setTotalTodayPnlPercent(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.setTotalTodayPnlPercent(value);
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
         */
        public Builder setTotalTodayPnlPercent(
                com.google.protobuf.DoubleValue.Builder builderForValue) {
            copyOnWrite();
            instance.setTotalTodayPnlPercent(builderForValue.build());
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
         */
        public Builder mergeTotalTodayPnlPercent(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.mergeTotalTodayPnlPercent(value);
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalTodayPnlPercent = 36;</code>
         */
        public Builder clearTotalTodayPnlPercent() {  copyOnWrite();
            instance.clearTotalTodayPnlPercent();
            return this;
        }

        /**
         * <code>double uncollected = 37;</code>
         * @return The uncollected.
         */
        @java.lang.Override
        public double getUncollected() {
            return instance.getUncollected();
        }
        /**
         * <code>double uncollected = 37;</code>
         * @param value The uncollected to set.
         * @return This builder for chaining.
         */
        public Builder setUncollected(double value) {
            copyOnWrite();
            instance.setUncollected(value);
            return this;
        }
        /**
         * <code>double uncollected = 37;</code>
         * @return This builder for chaining.
         */
        public Builder clearUncollected() {
            copyOnWrite();
            instance.clearUncollected();
            return this;
        }

        /**
         * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
         */
        @java.lang.Override
        public boolean hasTotalYesterdayPnl() {
            return instance.hasTotalYesterdayPnl();
        }
        /**
         * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
         * @return The totalYesterdayPnl.
         */
        @java.lang.Override
        public com.google.protobuf.DoubleValue getTotalYesterdayPnl() {
            return instance.getTotalYesterdayPnl();
        }
        /**
         * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
         */
        public Builder setTotalYesterdayPnl(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.setTotalYesterdayPnl(value);
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
         */
        public Builder setTotalYesterdayPnl(
                com.google.protobuf.DoubleValue.Builder builderForValue) {
            copyOnWrite();
            instance.setTotalYesterdayPnl(builderForValue.build());
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
         */
        public Builder mergeTotalYesterdayPnl(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.mergeTotalYesterdayPnl(value);
            return this;
        }
        /**
         * <code>.google.protobuf.DoubleValue totalYesterdayPnl = 38;</code>
         */
        public Builder clearTotalYesterdayPnl() {  copyOnWrite();
            instance.clearTotalYesterdayPnl();
            return this;
        }

        /**
         * <code>string forexRateBaseCurrency = 39;</code>
         * @return The forexRateBaseCurrency.
         */
        @java.lang.Override
        public java.lang.String getForexRateBaseCurrency() {
            return instance.getForexRateBaseCurrency();
        }
        /**
         * <code>string forexRateBaseCurrency = 39;</code>
         * @return The bytes for forexRateBaseCurrency.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getForexRateBaseCurrencyBytes() {
            return instance.getForexRateBaseCurrencyBytes();
        }
        /**
         * <code>string forexRateBaseCurrency = 39;</code>
         * @param value The forexRateBaseCurrency to set.
         * @return This builder for chaining.
         */
        public Builder setForexRateBaseCurrency(
                java.lang.String value) {
            copyOnWrite();
            instance.setForexRateBaseCurrency(value);
            return this;
        }
        /**
         * <code>string forexRateBaseCurrency = 39;</code>
         * @return This builder for chaining.
         */
        public Builder clearForexRateBaseCurrency() {
            copyOnWrite();
            instance.clearForexRateBaseCurrency();
            return this;
        }
        /**
         * <code>string forexRateBaseCurrency = 39;</code>
         * @param value The bytes for forexRateBaseCurrency to set.
         * @return This builder for chaining.
         */
        public Builder setForexRateBaseCurrencyBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setForexRateBaseCurrencyBytes(value);
            return this;
        }

        /**
         * <code>double idleCashInterest = 40;</code>
         * @return The idleCashInterest.
         */
        @java.lang.Override
        public double getIdleCashInterest() {
            return instance.getIdleCashInterest();
        }
        /**
         * <code>double idleCashInterest = 40;</code>
         * @param value The idleCashInterest to set.
         * @return This builder for chaining.
         */
        public Builder setIdleCashInterest(double value) {
            copyOnWrite();
            instance.setIdleCashInterest(value);
            return this;
        }
        /**
         * <code>double idleCashInterest = 40;</code>
         * @return This builder for chaining.
         */
        public Builder clearIdleCashInterest() {
            copyOnWrite();
            instance.clearIdleCashInterest();
            return this;
        }

        /**
         * <code>double creditLineAmount = 41;</code>
         * @return The creditLineAmount.
         */
        @java.lang.Override
        public double getCreditLineAmount() {
            return instance.getCreditLineAmount();
        }
        /**
         * <code>double creditLineAmount = 41;</code>
         * @param value The creditLineAmount to set.
         * @return This builder for chaining.
         */
        public Builder setCreditLineAmount(double value) {
            copyOnWrite();
            instance.setCreditLineAmount(value);
            return this;
        }
        /**
         * <code>double creditLineAmount = 41;</code>
         * @return This builder for chaining.
         */
        public Builder clearCreditLineAmount() {
            copyOnWrite();
            instance.clearCreditLineAmount();
            return this;
        }

        /**
         * <pre>
         * 总头寸盈亏（含清零头寸）
         * </pre>
         *
         * <code>double totalPositionPnlIncludeZero = 42;</code>
         * @return The totalPositionPnlIncludeZero.
         */
        @java.lang.Override
        public double getTotalPositionPnlIncludeZero() {
            return instance.getTotalPositionPnlIncludeZero();
        }
        /**
         * <pre>
         * 总头寸盈亏（含清零头寸）
         * </pre>
         *
         * <code>double totalPositionPnlIncludeZero = 42;</code>
         * @param value The totalPositionPnlIncludeZero to set.
         * @return This builder for chaining.
         */
        public Builder setTotalPositionPnlIncludeZero(double value) {
            copyOnWrite();
            instance.setTotalPositionPnlIncludeZero(value);
            return this;
        }
        /**
         * <pre>
         * 总头寸盈亏（含清零头寸）
         * </pre>
         *
         * <code>double totalPositionPnlIncludeZero = 42;</code>
         * @return This builder for chaining.
         */
        public Builder clearTotalPositionPnlIncludeZero() {
            copyOnWrite();
            instance.clearTotalPositionPnlIncludeZero();
            return this;
        }

        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        @java.lang.Override
        public java.util.List<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> getAssetAllocationList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAssetAllocationList());
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        @java.lang.Override
        public int getAssetAllocationCount() {
            return instance.getAssetAllocationCount();
        }/**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        @java.lang.Override
        public base.stock.tiger.trade.pb.PushedAsset.AssetAllocation getAssetAllocation(int index) {
            return instance.getAssetAllocation(index);
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder setAssetAllocation(
                int index, base.stock.tiger.trade.pb.PushedAsset.AssetAllocation value) {
            copyOnWrite();
            instance.setAssetAllocation(index, value);
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder setAssetAllocation(
                int index, base.stock.tiger.trade.pb.PushedAsset.AssetAllocation.Builder builderForValue) {
            copyOnWrite();
            instance.setAssetAllocation(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder addAssetAllocation(base.stock.tiger.trade.pb.PushedAsset.AssetAllocation value) {
            copyOnWrite();
            instance.addAssetAllocation(value);
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder addAssetAllocation(
                int index, base.stock.tiger.trade.pb.PushedAsset.AssetAllocation value) {
            copyOnWrite();
            instance.addAssetAllocation(index, value);
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder addAssetAllocation(
                base.stock.tiger.trade.pb.PushedAsset.AssetAllocation.Builder builderForValue) {
            copyOnWrite();
            instance.addAssetAllocation(builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder addAssetAllocation(
                int index, base.stock.tiger.trade.pb.PushedAsset.AssetAllocation.Builder builderForValue) {
            copyOnWrite();
            instance.addAssetAllocation(index, builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder addAllAssetAllocation(
                java.lang.Iterable<? extends base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> values) {
            copyOnWrite();
            instance.addAllAssetAllocation(values);
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder clearAssetAllocation() {
            copyOnWrite();
            instance.clearAssetAllocation();
            return this;
        }
        /**
         * <code>repeated .trade_rpc.PushedAsset.AssetAllocation assetAllocation = 43;</code>
         */
        public Builder removeAssetAllocation(int index) {
            copyOnWrite();
            instance.removeAssetAllocation(index);
            return this;
        }

        /**
         * <pre>
         * 管理费
         * </pre>
         *
         * <code>double accruedAccountManagementFee = 44;</code>
         * @return The accruedAccountManagementFee.
         */
        @java.lang.Override
        public double getAccruedAccountManagementFee() {
            return instance.getAccruedAccountManagementFee();
        }
        /**
         * <pre>
         * 管理费
         * </pre>
         *
         * <code>double accruedAccountManagementFee = 44;</code>
         * @param value The accruedAccountManagementFee to set.
         * @return This builder for chaining.
         */
        public Builder setAccruedAccountManagementFee(double value) {
            copyOnWrite();
            instance.setAccruedAccountManagementFee(value);
            return this;
        }
        /**
         * <pre>
         * 管理费
         * </pre>
         *
         * <code>double accruedAccountManagementFee = 44;</code>
         * @return This builder for chaining.
         */
        public Builder clearAccruedAccountManagementFee() {
            copyOnWrite();
            instance.clearAccruedAccountManagementFee();
            return this;
        }

        /**
         * <pre>
         * GST
         * </pre>
         *
         * <code>double accruedAccountManagementFeeGst = 45;</code>
         * @return The accruedAccountManagementFeeGst.
         */
        @java.lang.Override
        public double getAccruedAccountManagementFeeGst() {
            return instance.getAccruedAccountManagementFeeGst();
        }
        /**
         * <pre>
         * GST
         * </pre>
         *
         * <code>double accruedAccountManagementFeeGst = 45;</code>
         * @param value The accruedAccountManagementFeeGst to set.
         * @return This builder for chaining.
         */
        public Builder setAccruedAccountManagementFeeGst(double value) {
            copyOnWrite();
            instance.setAccruedAccountManagementFeeGst(value);
            return this;
        }
        /**
         * <pre>
         * GST
         * </pre>
         *
         * <code>double accruedAccountManagementFeeGst = 45;</code>
         * @return This builder for chaining.
         */
        public Builder clearAccruedAccountManagementFeeGst() {
            copyOnWrite();
            instance.clearAccruedAccountManagementFeeGst();
            return this;
        }

        /**
         * <pre>
         * FIFO已实现收益（不包含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByFifo = 46;</code>
         * @return The realizedPnlByFifo.
         */
        @java.lang.Override
        public double getRealizedPnlByFifo() {
            return instance.getRealizedPnlByFifo();
        }
        /**
         * <pre>
         * FIFO已实现收益（不包含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByFifo = 46;</code>
         * @param value The realizedPnlByFifo to set.
         * @return This builder for chaining.
         */
        public Builder setRealizedPnlByFifo(double value) {
            copyOnWrite();
            instance.setRealizedPnlByFifo(value);
            return this;
        }
        /**
         * <pre>
         * FIFO已实现收益（不包含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByFifo = 46;</code>
         * @return This builder for chaining.
         */
        public Builder clearRealizedPnlByFifo() {
            copyOnWrite();
            instance.clearRealizedPnlByFifo();
            return this;
        }

        /**
         * <pre>
         * 平均已实现收益（不包含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByAverage = 47;</code>
         * @return The realizedPnlByAverage.
         */
        @java.lang.Override
        public double getRealizedPnlByAverage() {
            return instance.getRealizedPnlByAverage();
        }
        /**
         * <pre>
         * 平均已实现收益（不包含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByAverage = 47;</code>
         * @param value The realizedPnlByAverage to set.
         * @return This builder for chaining.
         */
        public Builder setRealizedPnlByAverage(double value) {
            copyOnWrite();
            instance.setRealizedPnlByAverage(value);
            return this;
        }
        /**
         * <pre>
         * 平均已实现收益（不包含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByAverage = 47;</code>
         * @return This builder for chaining.
         */
        public Builder clearRealizedPnlByAverage() {
            copyOnWrite();
            instance.clearRealizedPnlByAverage();
            return this;
        }

        /**
         * <pre>
         * FIFO已实现收益（含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByFifoIncludeZero = 48;</code>
         * @return The realizedPnlByFifoIncludeZero.
         */
        @java.lang.Override
        public double getRealizedPnlByFifoIncludeZero() {
            return instance.getRealizedPnlByFifoIncludeZero();
        }
        /**
         * <pre>
         * FIFO已实现收益（含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByFifoIncludeZero = 48;</code>
         * @param value The realizedPnlByFifoIncludeZero to set.
         * @return This builder for chaining.
         */
        public Builder setRealizedPnlByFifoIncludeZero(double value) {
            copyOnWrite();
            instance.setRealizedPnlByFifoIncludeZero(value);
            return this;
        }
        /**
         * <pre>
         * FIFO已实现收益（含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByFifoIncludeZero = 48;</code>
         * @return This builder for chaining.
         */
        public Builder clearRealizedPnlByFifoIncludeZero() {
            copyOnWrite();
            instance.clearRealizedPnlByFifoIncludeZero();
            return this;
        }

        /**
         * <pre>
         * 平均已实现收益（含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByAverageIncludeZero = 49;</code>
         * @return The realizedPnlByAverageIncludeZero.
         */
        @java.lang.Override
        public double getRealizedPnlByAverageIncludeZero() {
            return instance.getRealizedPnlByAverageIncludeZero();
        }
        /**
         * <pre>
         * 平均已实现收益（含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByAverageIncludeZero = 49;</code>
         * @param value The realizedPnlByAverageIncludeZero to set.
         * @return This builder for chaining.
         */
        public Builder setRealizedPnlByAverageIncludeZero(double value) {
            copyOnWrite();
            instance.setRealizedPnlByAverageIncludeZero(value);
            return this;
        }
        /**
         * <pre>
         * 平均已实现收益（含清零头寸）
         * </pre>
         *
         * <code>double realizedPnlByAverageIncludeZero = 49;</code>
         * @return This builder for chaining.
         */
        public Builder clearRealizedPnlByAverageIncludeZero() {
            copyOnWrite();
            instance.clearRealizedPnlByAverageIncludeZero();
            return this;
        }

        /**
         * <pre>
         * 融资融券信息
         * </pre>
         *
         * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
         */
        @java.lang.Override
        public boolean hasContraAssetInfo() {
            return instance.hasContraAssetInfo();
        }
        /**
         * <pre>
         * 融资融券信息
         * </pre>
         *
         * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
         * @return The contraAssetInfo.
         */
        @java.lang.Override
        public base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo getContraAssetInfo() {
            return instance.getContraAssetInfo();
        }
        /**
         * <pre>
         * 融资融券信息
         * </pre>
         *
         * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
         */
        public Builder setContraAssetInfo(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo value) {
            copyOnWrite();
            instance.setContraAssetInfo(value);
            return this;
        }
        /**
         * <pre>
         * 融资融券信息
         * </pre>
         *
         * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
         */
        public Builder setContraAssetInfo(
                base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo.Builder builderForValue) {
            copyOnWrite();
            instance.setContraAssetInfo(builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * 融资融券信息
         * </pre>
         *
         * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
         */
        public Builder mergeContraAssetInfo(base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo value) {
            copyOnWrite();
            instance.mergeContraAssetInfo(value);
            return this;
        }
        /**
         * <pre>
         * 融资融券信息
         * </pre>
         *
         * <code>.trade_rpc.PushedAsset.ContraAssetInfo contraAssetInfo = 50;</code>
         */
        public Builder clearContraAssetInfo() {  copyOnWrite();
            instance.clearContraAssetInfo();
            return this;
        }

        /**
         * <pre>
         * CDP模式可卖额度
         * </pre>
         *
         * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
         */
        @java.lang.Override
        public boolean hasCdpAvailableSellLimit() {
            return instance.hasCdpAvailableSellLimit();
        }
        /**
         * <pre>
         * CDP模式可卖额度
         * </pre>
         *
         * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
         * @return The cdpAvailableSellLimit.
         */
        @java.lang.Override
        public com.google.protobuf.DoubleValue getCdpAvailableSellLimit() {
            return instance.getCdpAvailableSellLimit();
        }
        /**
         * <pre>
         * CDP模式可卖额度
         * </pre>
         *
         * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
         */
        public Builder setCdpAvailableSellLimit(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.setCdpAvailableSellLimit(value);
            return this;
        }
        /**
         * <pre>
         * CDP模式可卖额度
         * </pre>
         *
         * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
         */
        public Builder setCdpAvailableSellLimit(
                com.google.protobuf.DoubleValue.Builder builderForValue) {
            copyOnWrite();
            instance.setCdpAvailableSellLimit(builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * CDP模式可卖额度
         * </pre>
         *
         * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
         */
        public Builder mergeCdpAvailableSellLimit(com.google.protobuf.DoubleValue value) {
            copyOnWrite();
            instance.mergeCdpAvailableSellLimit(value);
            return this;
        }
        /**
         * <pre>
         * CDP模式可卖额度
         * </pre>
         *
         * <code>.google.protobuf.DoubleValue cdpAvailableSellLimit = 51;</code>
         */
        public Builder clearCdpAvailableSellLimit() {  copyOnWrite();
            instance.clearCdpAvailableSellLimit();
            return this;
        }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new base.stock.tiger.trade.pb.PushedAsset();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "accountType_",
                        "currency_",
                        "cashBalance_",
                        "accruedDividend_",
                        "accruedInterest_",
                        "settledCash_",
                        "availableT2SettledCash_",
                        "equityWithLoan_",
                        "netLiquidation_",
                        "initMarginReq_",
                        "maintainMarginReq_",
                        "overnightMarginReq_",
                        "grossPositionValue_",
                        "unrealizedPnl_",
                        "todayRealizedPnl_",
                        "totalTodayPnl_",
                        "instantDeposit_",
                        "excessEquity_",
                        "excessLiquidation_",
                        "overnightLiquidation_",
                        "buyingPower_",
                        "availableBuyingPower_",
                        "intradayRiskRatio_",
                        "overnightRiskRatio_",
                        "availableEE_",
                        "lockedEE_",
                        "leverage_",
                        "level_",
                        "intradayRiskLevel_",
                        "overnightRiskLevel_",
                        "forexRateMap_",
                        ForexRateMapDefaultEntryHolder.defaultEntry,
                        "assetsByCurrency_",
                        base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency.class,
                        "unrealizedPnlByCostOfCarry_",
                        "totalPositionPnl_",
                        "unrealizedPnlByAverage_",
                        "totalTodayPnlPercent_",
                        "uncollected_",
                        "totalYesterdayPnl_",
                        "forexRateBaseCurrency_",
                        "idleCashInterest_",
                        "creditLineAmount_",
                        "totalPositionPnlIncludeZero_",
                        "assetAllocation_",
                        base.stock.tiger.trade.pb.PushedAsset.AssetAllocation.class,
                        "accruedAccountManagementFee_",
                        "accruedAccountManagementFeeGst_",
                        "realizedPnlByFifo_",
                        "realizedPnlByAverage_",
                        "realizedPnlByFifoIncludeZero_",
                        "realizedPnlByAverageIncludeZero_",
                        "contraAssetInfo_",
                        "cdpAvailableSellLimit_",
                };
                java.lang.String info =
                        "\u00003\0\0\u000133\u0001\u0002\0\u0001\u0208\u0002\u0208\u0003\0\u0004\0\u0005\0\u0006\0\u0007\0\b\0\t\0\n\0\u000b\0\f\0\r\0\u000e\0\u000f\0\u0010\t\u0011\0\u0012\0\u0013\0\u0014\0\u0015\0\u0016\0\u0017\0\u0018\0\u0019\0\u001a\0\u001b\0\u001c\u0004\u001d\u0208\u001e\u0208\u001f2 \u001b!\t\"\0#\0$\t%\0&\t'\u0208(\0)\0*\0+\u001b,\0-\0.\0/\u00000\u00001\u00002\t3\t";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset> parser = PARSER;
                if (parser == null) {
                    synchronized (base.stock.tiger.trade.pb.PushedAsset.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<base.stock.tiger.trade.pb.PushedAsset>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final base.stock.tiger.trade.pb.PushedAsset DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new PushedAsset();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                PushedAsset.class, DEFAULT_INSTANCE);
    }
    public static base.stock.tiger.trade.pb.PushedAsset getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset> PARSER;

    public static com.google.protobuf.Parser<base.stock.tiger.trade.pb.PushedAsset> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
