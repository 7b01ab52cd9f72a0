/*
 * Holds one list row as three public strings, an item and two extra values, which are set in the
 * constructor and then read or replaced through the getters and setters or directly through the
 * public fields.
 */
package ymj.Common;

public class CommonSingleData
{
        public String Item;
        public String Etc1;
        public String Etc2;

        public CommonSingleData(String item, String etc1, String etc2)
        {
            this.Item = item;
            this.Etc1 = etc1;
            this.Etc2 = etc2;
        }
        public void setItem(String str)
        {
            this.Item = str;
        }
        public String getItem()
        {
            return this.Item;
        }
        public void setEtc1(String str)
        {
            this.Etc1 = str;
        }
        public String getEtc1()
        {
            return this.Etc1;
        }
        public void setEtc2(String str)
        {
            this.Etc2 = str;
        }
        public String getEtc2()
        {
            return this.Etc2;
        }
}
