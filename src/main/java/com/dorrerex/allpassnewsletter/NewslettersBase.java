/*
 * Holds a newsletter signup profile as string fields that Newsletters reads through the getters
 * when it builds its request. Every setter passes its argument through valueOf before storing it,
 * and no other code here writes the private fields, so each one holds a non-null string from
 * construction on. Values are kept exactly as given: nothing is trimmed, validated or split.
 */
package com.dorrerex.allpassnewsletter;

/**
 * The signup fields Newsletters sends. Getters never return null: an unset field is "", and
 * Newsletters then falls back to the newsletter_* string resource. Setters store null as "".
 */
public class NewslettersBase {

    /**
     * Protected, unlike the other fields, so a subclass can assign it directly and skip valueOf;
     * getNewsletters then returns whatever that subclass stored, null included.
     */
    protected String newsletterIds = "";

    /**
     * signupLocation through thirdPartyDomain, and also workPhoneNumber, companyName,
     * congressionalDistrict, dmaId and dmaName, have no setter; since they are private, their
     * getters return "" on every instance.
     */
    private String signupLocation = "";
    private String signupDomain = "";
    private String referrerInfo = "";
    private String signupUrl = "";
    private String signupPage = "";
    private String thirdPartySource = "";
    private String thirdPartyDomain = "";
    private String firstName = "";
    private String lastName = "";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String postalCode = "";
    private String country = "";
    private String gender = "";
    private String birthDate = "";
    private String phoneNumber = "";
    private String workPhoneNumber = "";
    private String companyName = "";
    private String areaCode = "";
    private String congressionalDistrict = "";
    private String dmaId = "";
    private String dmaName = "";
    private String countryCode = "";
    private String timeZone = "";

    /**
     * The getter and setter use the name newsletters while the field is newsletterIds; both read
     * and write that one field.
     */
    public String getNewsletters() {
        return newsletterIds;
    }

    /**
     * The ids are stored as one string and not parsed: setNewsletters("a,b") keeps "a,b", and
     * setNewsletters(null) keeps "".
     */
    public void setNewsletters(String newsletters) {
        newsletterIds = valueOf(newsletters);
    }

    public String getSignupLocation() {
        return signupLocation;
    }

    public String getSignupDomain() {
        return signupDomain;
    }

    public String getReferrerInfo() {
        return referrerInfo;
    }

    public String getSignupUrl() {
        return signupUrl;
    }

    public String getSignupPage() {
        return signupPage;
    }

    public String getThirdPartySource() {
        return thirdPartySource;
    }

    public String getThirdPartyDomain() {
        return thirdPartyDomain;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = valueOf(firstName);
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = valueOf(lastName);
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = valueOf(address1);
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = valueOf(address2);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = valueOf(city);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = valueOf(state);
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = valueOf(postalCode);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = valueOf(country);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = valueOf(gender);
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = valueOf(birthDate);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = valueOf(phoneNumber);
    }

    public String getWorkPhoneNumber() {
        return workPhoneNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = valueOf(areaCode);
    }

    public String getCongressionalDistrict() {
        return congressionalDistrict;
    }

    public String getDmaId() {
        return dmaId;
    }

    public String getDmaName() {
        return dmaName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = valueOf(countryCode);
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = valueOf(timeZone);
    }

    /**
     * Unlike String.valueOf(Object), which turns null into the text "null", this maps null to ""
     * and returns any other value unchanged, a blank one included: valueOf(null) gives "", and
     * valueOf(" ") gives " ".
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
