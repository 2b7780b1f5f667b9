package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

public class Profile {

	@SerializedName("weight")
	private Integer userWeight;
	@SerializedName("length")
	private Integer userLength;
	@SerializedName("gender")
	private Integer userGender;
	@SerializedName("address")
	private String userAddress;
	@SerializedName("zipcode")
	private String userZipcode;
	@SerializedName("city")
	private String userCity;
	@SerializedName("phone")
	private String userPhone;
	@SerializedName("mobile")
	private String userMobile;
	@SerializedName("birthdate")
	private Integer userBirthdate;

	/**
	 * Several arguments in a row share a type: weight, length and gender are Integer, then five
	 * Strings follow. Passing them in the wrong order still compiles, so callers must keep this
	 * exact order.
	 */
	public Profile(Integer weight, Integer length, Integer gender, String address, String zipcode, String city, String phone, String mobile, Integer birthdate){
		this.userWeight = weight;
		this.userLength = length;
		this.userGender = gender;
		this.userAddress = address;
		this.userZipcode = zipcode;
		this.userCity = city;
		this.userPhone = phone;
		this.userMobile = mobile;
		this.userBirthdate = birthdate;
	}

	/**
	 * @return the weight
	 */
	public Integer getUserWeight() {
		return this.userWeight;
	}

	/**
	 * @param weightParam the weight to set
	 */
	public void setUserWeight(Integer weightParam) {
		this.userWeight = weightParam;
	}

	/**
	 * @return the length
	 */
	public Integer getUserLength() {
		return this.userLength;
	}

	/**
	 * @param lengthParam the length to set
	 */
	public void setUserLength(Integer lengthParam) {
		this.userLength = lengthParam;
	}

	/**
	 * @return the gender
	 */
	public Integer getUserGender() {
		return this.userGender;
	}

	/**
	 * @param genderParam the gender to set
	 */
	public void setUserGender(Integer genderParam) {
		this.userGender = genderParam;
	}

	/**
	 * @return the address
	 */
	public String getUserAddress() {
		return this.userAddress;
	}

	/**
	 * @param addressParam the address to set
	 */
	public void setUserAddress(String addressParam) {
		this.userAddress = addressParam;
	}

	/**
	 * @return the zipcode
	 */
	public String getUserZipcode() {
		return this.userZipcode;
	}

	/**
	 * @param zipcodeParam the zipcode to set
	 */
	public void setUserZipcode(String zipcodeParam) {
		this.userZipcode = zipcodeParam;
	}

	/**
	 * @return the city
	 */
	public String getUserCity() {
		return this.userCity;
	}

	/**
	 * @param cityParam the city to set
	 */
	public void setUserCity(String cityParam) {
		this.userCity = cityParam;
	}

	/**
	 * @return the phone
	 */
	public String getUserPhone() {
		return this.userPhone;
	}

	/**
	 * @param phoneParam the phone to set
	 */
	public void setUserPhone(String phoneParam) {
		this.userPhone = phoneParam;
	}

	/**
	 * @return the mobile
	 */
	public String getUserMobile() {
		return this.userMobile;
	}

	/**
	 * @param mobileParam the mobile to set
	 */
	public void setUserMobile(String mobileParam) {
		this.userMobile = mobileParam;
	}

	/**
	 * @return the birthdate
	 */
	public Integer getUserBirthdate() {
		return this.userBirthdate;
	}

	/**
	 * @param birthdate the birthdate to set
	 */
	public void setUserBirthdate(Integer birthdate) {
		this.userBirthdate = birthdate;
	}

	/**
	 * The output includes the address, zipcode, phone and mobile values. Any log line that prints
	 * a Profile therefore carries that personal data.
	 */
	@Override
	public String toString() {
		return "Profile [weight=" + userWeight + ", length=" + userLength + ", gender=" + userGender
				+ ", adress=" + userAddress + ", zipcode=" + userZipcode + ", city=" + userCity
				+ ", phone=" + userPhone + ", mobile=" + userMobile + ", birthdate=" + userBirthdate + "]";
	}

}
