/*
 * Holds six text fields of one coupon with plain getters and setters. Nothing is validated or
 * converted, so any field stays null until it is set.
 */
package com.calritra.society.model;

/**
 * 优惠券
 */
public class CouponEntity {
    /**
     * Every field is a String, ticketime and ticketno included, so no format is enforced here.
     */
    private String ticketFront;
    private String ticketSort;
    private String ticketime;
    private String ticketname;
    private String ticketno;
    private String ticketdiscrible;

    /**
     * Accessor names follow the field spelling exactly, for example getTicketdiscrible and
     * getTicketime.
     */
    public String getTicketdiscrible() {
        return ticketdiscrible;
    }

    public void setTicketdiscrible(String ticketdiscrible) {
        this.ticketdiscrible = ticketdiscrible;
    }

    public String getTicketno(){
        return ticketno;
    }

    public void setTicketno(String ticketno){
        this.ticketno = ticketno;
    }

    public String getTicketname() {
        return ticketname;
    }

    public void setTicketname(String ticketname) {
        this.ticketname = ticketname;
    }

    public String getTicketime() {
        return ticketime;
    }

    public void setTicketime(String ticketime) {
        this.ticketime = ticketime;
    }

    public String getTicketSort() {
        return ticketSort;
    }

    public void setTicketSort(String ticketSort) {
        this.ticketSort = ticketSort;
    }

    public String getTicketFront() {
        return ticketFront;
    }

    public void setTicketFront(String ticketFront) {
        this.ticketFront = ticketFront;
    }


}
