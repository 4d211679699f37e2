package com.cyrolin.vokol.android.support;

public enum LocationCategory {

    Restaurant("Restaurant"),
    Bar("Bar"),
    Cafe("Coffee"),
    POI("Point of Interest"),
    Unknown("Unknown");

    // region Class Attributes

    private String categoryString;


    // endregion Class Attributes


    // region Constructors

    private LocationCategory(String categoryName)
    {
        this.categoryString = categoryName;
    }

    // endregion Constructors


    // region Setters and Getters

    public String getStringValue()
    {
        return this.categoryString ;
    }

    // endregion Setters and Getters


    // region Static Helper Methods
    public static LocationCategory fromString(String categoryName)
    {
        // Null or empty input maps to Unknown without scanning the values.
        if (categoryName == null || categoryName.isEmpty())
        {
            return Unknown;
        }

        for (LocationCategory category : values())
        {
            // Matching is case-sensitive on the display string, not the constant name: "Coffee"
            // gives Cafe, but "Cafe" gives Unknown.
            if (category.getStringValue().equals(categoryName))
            {
                return category;
            }
        }

        return Unknown;
    }




    // endregion Static Helper Methods

}
