// Stand-in for Google Pay's push provisioning: the card holder's address.
package com.google.android.gms.tapandpay.issuer;

/**
 * The built address has no getters here, unlike Google Play services' UserAddress, whose getName,
 * getAddress1 and others return these values.
 */
public class UserAddress {
    String name, address1, address2, locality, administrativeArea, countryCode, postalCode, phoneNumber;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final UserAddress address = new UserAddress();

        public Builder setName(String v) { address.name = v; return this; }
        public Builder setAddress1(String v) { address.address1 = v; return this; }
        public Builder setAddress2(String v) { address.address2 = v; return this; }
        public Builder setLocality(String v) { address.locality = v; return this; }
        public Builder setAdministrativeArea(String v) { address.administrativeArea = v; return this; }
        public Builder setCountryCode(String v) { address.countryCode = v; return this; }
        public Builder setPostalCode(String v) { address.postalCode = v; return this; }
        public Builder setPhoneNumber(String v) { address.phoneNumber = v; return this; }
        public UserAddress build() { return address; }
    }
}
