package com.ali.member.third.ext;

public final class R
{
    private R ()
    {
    }

    public static final class string
    {
        private string ()
        {
        }

        public static final int app_name = 2131558489;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 2131623944;
        public static final int AppTheme = 2131623945;
        private style ()
        {
        }

    }

}
