package color.flash.announcer.led.data.models;

/**
 * One phone row of the address book: the contact's display name and that number.
 */
public class Contacts {

    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
